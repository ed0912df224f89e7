package com.ralrilin.privacy;

/**
 * Counts the clicks on external content by the way it was displayed (1 notification, 2 alert,
 * 3 banner), in the "optimizer_external_display_type" preferences.
 */
public final class DisplayTypeProvider {
    public static void recordClick(int displayType) {
        PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_external_display_type");
        String key = "PREF_KEY_CLICK_COUNT_" + displayType;
        prefs.putInt(key, prefs.getInt(key, 0) + 1);
    }
}
