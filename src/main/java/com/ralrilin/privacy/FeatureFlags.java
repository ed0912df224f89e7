package com.ralrilin.privacy;

/**
 * Small app-wide helpers that many screens share.
 */
public final class FeatureFlags {
    /** The app's own package name, for intents that open its settings pages. */
    public static String getAppPackage() {
        return AppContext.getContext().getPackageName();
    }
}
