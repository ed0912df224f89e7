package com.ralrilin.privacy;

/**
 * The notification organizer's state: whether it is on, and whether it was ever turned on.
 */
public final class NotificationRecords {
    private static final String PREFS = "optimizer_notification_organizer";

    public static boolean isEnabled() {
        return PreferenceStore.open(AppContext.getContext(), PREFS).getBoolean("PREF_KEY_ORGANIZER_ENABLED", false);
    }

    /**
     * Turning the organizer on also marks it as ever turned on.
     */
    public static void setActivated(boolean activated) {
        PreferenceStore prefs = PreferenceStore.open(AppContext.getContext(), PREFS);
        prefs.putBoolean("PREF_KEY_ORGANIZER_ENABLED", activated);
        if (activated) {
            prefs.putBoolean("PREF_KEY_ORGANIZER_EVER_ENABLED", true);
        }
    }
}
