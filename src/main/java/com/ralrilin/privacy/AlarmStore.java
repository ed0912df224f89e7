package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The battery saver's stored state: the whitelist of apps it leaves alone, whether it cleaned recently. */
public final class AlarmStore {
    private static final String PREF_FILE = "optimizer_battery_saver";
    private static final String KEY_WHITELIST = "PREF_KEY_WHITELIST";
    private static final String KEY_RECENTLY_CLEANED = "PREF_KEY_RECENTLY_CLEANED";

    private static PreferenceStore store() {
        return PreferenceStore.get(AppContext.getContext(), PREF_FILE);
    }

    public static ArrayList<String> getWhitelist() {
        String joined = store().getString(KEY_WHITELIST, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public static void addToWhitelist(List<String> packageNames) {
        ArrayList<String> whitelist = getWhitelist();
        for (String packageName : packageNames) {
            if (!whitelist.contains(packageName)) {
                whitelist.add(packageName);
            }
        }
        store().putString(KEY_WHITELIST, TextUtils.join(",", whitelist));
    }

    public static void removeFromWhitelist(String packageName) {
        ArrayList<String> whitelist = getWhitelist();
        whitelist.remove(packageName);
        store().putString(KEY_WHITELIST, TextUtils.join(",", whitelist));
    }

    public static boolean isCleanedRecently() {
        return store().getBoolean(KEY_RECENTLY_CLEANED, false);
    }

    /** When the app last alerted about this (0 before the first alert). */
    public static long getLastAlertTime() {
        return store().getLong("PREF_KEY_LAST_ALERT_TIME", 0L);
    }

    /** Whether a clean is running now. */
    public static boolean isCleaning() {
        return store().getBoolean("PREF_KEY_IS_CLEANING", false);
    }

    /** When the last session with a clean ended. */
    public static long getSessionEndTime() {
        return store().getLong("PREF_KEY_SESSION_END_TIME", 0L);
    }

    public static void setValidInCurrentSession(boolean valid) {
        store().putBoolean("PREF_KEY_VALID_IN_CURRENT_SESSION", valid);
    }

    public static long getLastCleanTime() {
        return store().getLong("PREF_KEY_LAST_CLEAN_TIME", 0L);
    }
}
