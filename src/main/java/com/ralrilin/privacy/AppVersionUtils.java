/*
 * Reads this app's own version name and code from the PackageManager, with fallbacks when the
 * context is null or the package lookup fails.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersionUtils {
    /**
     * Returns null for a null context, a failed package lookup, or a null or empty version name.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
                if (versionName == null || versionName.length() <= 0) {
                    versionName = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Returns -1 when the context is null or the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int i = -1;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                i = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return i;
    }
}
