/*
 * Stand-in for the maker's device helpers (not served by any registry): whether an installed
 * package has a launcher entry, so that it is an app the user can open.
 */
package com.tormerio.device.common.utils;

import com.ralrilin.privacy.AppContext;

public class DeviceUtils {

    public static boolean isLaunchable(String packageName) {
        return AppContext.getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
