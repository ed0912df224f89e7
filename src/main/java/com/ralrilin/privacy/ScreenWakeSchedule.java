package com.ralrilin.privacy;

/**
 * Whether a new vital notification lights the screen, and in which daily window (by default the
 * whole day). Turned on once notification access is granted.
 */
public final class ScreenWakeSchedule {
    private static final String PREFS = "optimizer_screen_wake_schedule";

    public static final class ScreenWakeTime {
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
    }

    private static PreferenceStore prefs() {
        return PreferenceStore.get(AppContext.getContext(), PREFS);
    }

    public static void setEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_AUTO_WAKE_ENABLED", enabled);
    }

    public static boolean isAutoWakeEnabled() {
        return prefs().getBoolean("PREF_KEY_AUTO_WAKE_ENABLED", false);
    }

    public static ScreenWakeTime getWakeTime() {
        ScreenWakeTime time = new ScreenWakeTime();
        time.startHour = prefs().getInt("PREF_KEY_START_HOUR", 0);
        time.startMinute = prefs().getInt("PREF_KEY_START_MINUTE", 0);
        time.endHour = prefs().getInt("PREF_KEY_END_HOUR", 23);
        time.endMinute = prefs().getInt("PREF_KEY_END_MINUTE", 59);
        return time;
    }
}
