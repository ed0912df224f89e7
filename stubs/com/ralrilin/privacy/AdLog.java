// Stand-in for the ad SDK's logger (ad services are not rebuilt): writes to the system log; its
// debug lines show in debuggable builds only.
package com.ralrilin.privacy;

import android.util.Log;

import com.tormerio.commons.utils.DebugUtils;

public final class AdLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean isDebugging() {
        try {
            return DebugUtils.isDebugBuild();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void debug(String tag, String message) {
        if (isDebugging()) {
            log(tag, message);
        }
    }

    public static void debug(String message) {
        debug("AcbLog", message);
    }
}
