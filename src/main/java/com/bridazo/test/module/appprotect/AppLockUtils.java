package com.bridazo.test.module.appprotect;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Helpers of the app lock's screens and windows. */
public class AppLockUtils {

    static int unlockedSession = -1;

    /** A new password was set in this session, so this app's own lock lets the session through. */
    public static void onPasswordSet(int sessionId) {
        unlockedSession = sessionId;
    }

    /** The full screen height, system bars included, for a window that covers the screen. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
