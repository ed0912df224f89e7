package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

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

    /** A notification pops up over the home screen: whether the foreground package is a launcher. */
    public static boolean isHeadsUpEnabled(String foregroundPackage) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : AppContext.getContext().getPackageManager().queryIntentActivities(home, 0)) {
            if (info.activityInfo.packageName.equals(foregroundPackage)) {
                return true;
            }
        }
        return false;
    }

    private static ApplicationInfo find(String packageName) {
        try {
            return AppContext.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
