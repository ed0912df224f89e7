package com.ralrilin.privacy;

import android.accounts.Account;

import com.bridazo.test.module.appprotect.AppLockManager2;

import java.util.List;
import java.util.Map;

/** The Google account and the suggested apps to lock, under the names this package's screens use. */
public class GoogleAccountHelper extends AppLockManager2 {

    public static Account getAccount() {
        return getGoogleAccount();
    }

    public static List<Map<String, String>> getSuggestLockAppList() {
        return getSuggestLockConfigList();
    }

    public static int getMaxSuggestCount() {
        return getMaxSuggestLockCount();
    }
}
