package com.ralrilin.privacy;

import android.os.Looper;

/**
 * Tells whether the caller runs on the main (UI) thread.
 */
public final class MainThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
