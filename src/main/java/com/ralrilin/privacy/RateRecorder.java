package com.ralrilin.privacy;

/**
 * Remembers when the user went to rate or update an app from one of the app's alerts.
 */
public final class RateRecorder {
    public static void recordRate(String packageName) {
        PreferenceStore.open(AppContext.getContext(), "optimizer_rate_recorder").putLong("PREF_KEY_RATE_TIME_" + packageName, System.currentTimeMillis());
    }
}
