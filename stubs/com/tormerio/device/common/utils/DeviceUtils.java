// Stand-in for the maker's device helpers (not served by any registry): asks the package manager
// about installed apps.
package com.tormerio.device.common.utils;

import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

public class DeviceUtils {

    public static boolean isAppInstalled(String packageName) {
        try {
            HSApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True if the installed package has a launcher entry, so that it is an app the user opens. */
    public static boolean isLaunchable(String packageName) {
        return HSApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
