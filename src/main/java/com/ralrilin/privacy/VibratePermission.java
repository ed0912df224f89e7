/*
 * Reports whether the app's own package holds the VIBRATE permission, using a PackageManager check
 * against its package name.
 */
package com.ralrilin.privacy;

import android.content.pm.PackageManager;

public final class VibratePermission {

    public static boolean hasVibratePermission() {
        return AppContext.getContext().getPackageManager().checkPermission("android.permission.VIBRATE", AppContext.getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
