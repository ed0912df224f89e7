package com.ralrilin.privacy;

import android.content.Context;
import android.util.Log;

/**
 * Debug log of the framework code.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";
    public static boolean debugEnabled;
    public static boolean verboseEnabled;

    public static void log(Context context, String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void error(Context context, String message) {
        Log.e(TAG, message);
    }
}
