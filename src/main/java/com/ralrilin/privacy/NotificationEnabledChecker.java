package com.ralrilin.privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Whether an installed package is enabled or blocked (disabled) on the device. */
public final class NotificationEnabledChecker {
    public static boolean isEnabled(String packageName) {
        ApplicationInfo info = find(packageName);
        return info != null && info.enabled;
    }

    public static boolean isBlocked(String packageName) {
        ApplicationInfo info = find(packageName);
        return info != null && !info.enabled;
    }

    private static ApplicationInfo find(String packageName) {
        try {
            return AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
