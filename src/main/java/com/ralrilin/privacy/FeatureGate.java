package com.ralrilin.privacy;

/** The switch of the app's optional features, on unless the config turns them off. */
public class FeatureGate {

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Features", "Enable");
    }
}
