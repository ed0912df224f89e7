package com.ralrilin.privacy;

/**
 * Remembers that the user went to the store page from the rate alert, so the alert is not
 * offered again (RateAlertPrefs.shouldShowRateAlert), and when the user went to update an app
 * from the upgrade alert.
 */
public final class RateRecorder {
    private RateRecorder() {
    }

    public static void record() {
        PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", true);
    }

    public static void recordRate(String packageName) {
        PreferenceStore.open(AppContext.getContext(), "optimizer_rate_recorder").putLong("PREF_KEY_RATE_TIME_" + packageName, System.currentTimeMillis());
    }
}
