package com.ralrilin.privacy;

import android.content.pm.PackageManager;

/**
 * Whether this device can use the call assistant: it needs telephony.
 */
public final class CallAssistantSupport {
    public static boolean isSupported() {
        return AppContext.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
