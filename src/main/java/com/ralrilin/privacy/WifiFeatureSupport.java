package com.ralrilin.privacy;

import android.content.pm.PackageManager;

/**
 * Whether this device can run the Wi-Fi boost: it needs Wi-Fi.
 */
public final class WifiFeatureSupport {

    public static boolean isSupported() {
        return AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
