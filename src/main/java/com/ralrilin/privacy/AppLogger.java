package com.ralrilin.privacy;

import android.content.Context;
import android.util.Log;

/**
 * Debug log of the framework code.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(Context context, String message) {
        Log.d(TAG, message);
    }
}
