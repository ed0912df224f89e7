package com.ralrilin.privacy;

import android.content.Context;

import java.util.Random;

/** Network state, sampling and per-session flags of the autopilot client. */
public final class AutopilotUtils {
    private static boolean offlineNotified;

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Whether this session may still tell the app that the config could not be fetched offline. */
    public static boolean canNotifyOffline(Context context) {
        return !offlineNotified;
    }

    static void markOfflineNotified() {
        offlineNotified = true;
    }

    public static void resetSessionState() {
        offlineNotified = false;
    }

    /** Draws whether this user falls in a sample of the given ratio (0 to 1). */
    public static boolean isInSampleRatio(double ratio) {
        return new Random().nextDouble() < ratio;
    }
}
