package com.ralrilin.privacy;

/**
 * Small app-wide helpers that many screens share.
 */
public final class FeatureFlags {
    /** The app's own package name, for intents that open its settings pages. */
    public static String getAppPackage() {
        return AppContext.getContext().getPackageName();
    }

    /** Whether the screen is on and interactive, so that a user-present event can reach the user. */
    public static boolean isEnabled() {
        android.os.PowerManager powerManager = (android.os.PowerManager) AppContext.getContext().getSystemService(android.content.Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }
}
