package com.bridazo.test.module.appprotect.applockthemes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ralrilin.privacy.AppContext;

/**
 * The lock screen's theme. A theme app (an installed package that opens the app lock with its
 * name) becomes the applied theme once the user has set the secret from it.
 */
public class AppLockThemeManager {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("optimizer_app_lock_theme", Context.MODE_PRIVATE);
    }

    public static boolean isThemeAppPackage(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void onThemeAppUnlocked(String packageName) {
        prefs().edit().putBoolean("unlocked_" + packageName, true).apply();
    }

    public static void applyThemeAppLock(String packageName) {
        prefs().edit().putString("applied_theme", packageName).apply();
    }
}
