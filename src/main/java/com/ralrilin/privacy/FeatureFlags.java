package com.ralrilin.privacy;

/**
 * Small app-wide helpers that many screens share.
 */
public final class FeatureFlags {
    /** Orders two sizes: negative when a is smaller. */
    public static int compareLongs(long a, long b) {
        return Long.compare(a, b);
    }

    /** Whether the screen is on and interactive, so that a user-present event can reach the user. */
    public static boolean isEnabled() {
        android.os.PowerManager powerManager = (android.os.PowerManager) AppContext.getContext().getSystemService(android.content.Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }

    /** Forgets the foreground app handed to the top-app monitor, once monitoring stops. */
    public static void reset() {
        com.tormerio.device.monitor.topapp.TopAppProvider.a("");
    }

    /** The handler a listener is called on: the given one, or the main thread's. */
    public static android.os.Handler resolveHandler(android.os.Handler handler) {
        return handler != null ? handler : new android.os.Handler(android.os.Looper.getMainLooper());
    }

    /** The app whose name the call blocker's notices give: this app, which ends the blocked calls. */
    public static String getTargetPackageName() {
        return AppContext.getContext().getPackageName();
    }
}
