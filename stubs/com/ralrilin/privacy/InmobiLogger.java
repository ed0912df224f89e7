package com.ralrilin.privacy;

import android.util.Log;

/**
 * Stand-in for the InMobi SDK's logger (the SDK is not served): writes to the system log.
 */
public final class InmobiLogger {
    public static final class Level {
        public static final int ERROR = Log.ERROR;
        public static final int DEBUG = Log.DEBUG;
    }

    public static void log(int level, String message) {
        Log.println(level, "InMobi", message);
    }
}
