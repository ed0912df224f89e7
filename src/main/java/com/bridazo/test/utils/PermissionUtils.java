package com.bridazo.test.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.ralrilin.privacy.AppContext;

/**
 * Whether the app holds a permission.
 */
public final class PermissionUtils {
    /** Drawing over other apps is a special permission that the user grants in settings. */
    public static boolean hasPermission(String permission) {
        if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(AppContext.getContext());
        }
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
