/*
 * Wraps the "optimizer_scheduled_scan" preference file for the scheduled-scan flow, plus the scan
 * mode, which is stored in the settings provider instead. The scan screen, receiver and
 * user-present trigger all read and write the same keys through this class.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.setting.SettingProvider;

/**
 * Accessors for the scheduled-scan prefs file. Mode 0 means the schedule is off; the mode itself is
 * the setting provider's, which the scan alarm follows.
 */
public final class ScheduledScanPrefs {

    /**
     * Returns true until markFirstTimeLaunchDone has been called.
     */
    public static boolean isFirstTimeLaunch() {
        return PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").getBoolean("PREF_KEY_IS_FIRST_TIME_LAUNCH", true);
    }

    public static void markFirstTimeLaunchDone() {
        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").putBoolean("PREF_KEY_IS_FIRST_TIME_LAUNCH", false);
    }

    public static int getScanMode() {
        return SettingProvider.getScheduledScanFlag(AppContext.getContext());
    }

    /**
     * Writes the settings provider value. ScheduledScanAlarm observes that value and reschedules
     * when it changes.
     */
    public static void setScanMode(int mode) {
        SettingProvider.setScheduledScanFlag(AppContext.getContext(), mode);
    }

    public static final class PrefsStore {
        /**
         * Uses the store's default when the key is absent.
         */
        static long getLong(String key) {
            return PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").getLong(key);
        }

        public static void putInt(String key, int value) {
            PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").putInt(key, value);
        }

        public static void putLong(String key, long value) {
            PreferenceStore.getInstance(AppContext.getContext(), "optimizer_scheduled_scan").setLong(key, value);
        }
    }
}
