package com.bridazo.test.util;

import android.os.SystemClock;

/**
 * When the application process started, set once from the application's onCreate.
 */
public class StartupUtils {
    public static long startTime;

    public static void init() {
        startTime = SystemClock.elapsedRealtime();
    }
}
