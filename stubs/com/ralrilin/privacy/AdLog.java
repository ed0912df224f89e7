// Stand-in for the ad SDK's logger (ad services are not rebuilt): writes to the system log.
package com.ralrilin.privacy;

import android.util.Log;

public final class AdLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
