package com.bridazo.test.module.appprotect;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.RemoteConfig;
import com.tormerio.commons.utils.ConfigMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's Google account, through which a forgotten app lock password can be reset, and the
 * apps the config suggests locking first ("Application", "Modules", "AppLock",
 * "SuggestLockApps": records with a PackageName and a DescriptionType).
 */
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

    public static List<Map<String, String>> getSuggestLockConfigList() {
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

    /** The installed apps of the suggested list, in its order. */
    public static List<ApplicationInfo> getSuggestLockAppInfoList() {
        List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        for (Map<String, String> suggest : getSuggestLockConfigList()) {
            try {
                apps.add(packageManager.getApplicationInfo(ConfigMapUtils.optString(suggest, "", "PackageName"), 0));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return apps;
    }

    /** Whether the lock screen shows no promotion ("Application", "Modules", "AppLock", "HidePromote"). */
    public static boolean isPromoteHidden() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "AppLock", "HidePromote");
    }

    /** How many suggested apps the guide preselects at most. */
    public static int getMaxSuggestLockCount() {
        return RemoteConfig.getInt(5, "Application", "Modules", "AppLock", "MaxSuggestLockCount");
    }
}
