package com.ralrilin.privacy;

/**
 * Event log of the clean features (done pages, storage prompt). It is on while the app's optional
 * features are.
 */
public final class CleanEventLogger {

    public static void logEvent(String event) {
        EventTracker.logEvent(event);
    }

    public static boolean isEnabled() {
        return FeatureGate.isEnabled();
    }
}
