package com.ralrilin.privacy;

import android.accounts.Account;

import com.bridazo.test.module.appprotect.AppLockManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's Google account, for resetting a forgotten password, and the apps the config
 * suggests locking first ("Application", "Modules", "AppLock", "SuggestLockApps": records with
 * a PackageName and a DescriptionType), under the names this package's screens use.
 */
public class GoogleAccountHelper extends AppLockManager2 {

    public static Account getAccount() {
        return getGoogleAccount();
    }

    public static List<Map<String, String>> getSuggestLockAppList() {
        List<Map<String, String>> records = new ArrayList<>();
        List<?> configured = RemoteConfig.getList("Application", "Modules", "AppLock", "SuggestLockApps");
        if (configured != null) {
            for (Object record : configured) {
                if (record instanceof Map) {
                    records.add((Map<String, String>) record);
                }
            }
        }
        return records;
    }

    /** How many suggested apps the guide preselects at most. */
    public static int getMaxSuggestCount() {
        return RemoteConfig.getInt(5, "Application", "Modules", "AppLock", "MaxSuggestLockCount");
    }
}
