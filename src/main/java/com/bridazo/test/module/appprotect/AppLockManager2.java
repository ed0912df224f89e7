package com.bridazo.test.module.appprotect;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.ralrilin.privacy.AppContext;

/** The device's Google account, through which a forgotten app lock password can be reset. */
public class AppLockManager2 {

    /** The first Google account on the device, or null without one or without access. */
    public static Account getGoogleAccount() {
        try {
            Account[] accounts = AccountManager.get(AppContext.getContext()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0] : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The Google account's address, or null. */
    public static String getEmail() {
        Account account = getGoogleAccount();
        return account == null ? null : account.name;
    }
}
