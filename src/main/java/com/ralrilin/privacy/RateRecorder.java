package com.ralrilin.privacy;

/**
 * Remembers that the user went to the store page from the rate alert, so the alert is not
 * offered again (RateAlertPrefs.shouldShowRateAlert).
 */
public final class RateRecorder {
    private RateRecorder() {
    }

    public static void record() {
        PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", true);
    }
}
