package com.ralrilin.privacy;

public final class VibratePermission {

    public static boolean hasVibratePermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return AppContext.getContext().getPackageManager().checkPermission("android.permission.VIBRATE", AppContext.getContext().getPackageName()) == 0;
    }
}
