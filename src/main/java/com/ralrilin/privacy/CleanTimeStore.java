package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app remembers of junk scans and cleans: when the last clean ran and how much it freed.
 */
public final class CleanTimeStore {
    static final String PREFS = "optimizer_junk_clean";
    /** A clean within this time counts as recent: the junk page then opens the done page. */
    static final long RECENT_CLEAN_MILLIS = 30 * 60 * 1000L;

    static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveCleanTime() {
        prefs().edit().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis()).apply();
    }

    /** Milliseconds since the last clean (a very large value before the first one). */
    public static long getLastCleanTime() {
        return System.currentTimeMillis() - prefs().getLong("PREF_KEY_LAST_CLEAN_TIME", 0L);
    }

    public static boolean isRecentlyCleaned() {
        return getLastCleanTime() < RECENT_CLEAN_MILLIS;
    }

    public static void saveLastCleanedSize(long size) {
        prefs().edit().putLong("PREF_KEY_LAST_CLEANED_SIZE", size).apply();
    }

    public static long getLastCleanedSize() {
        return prefs().getLong("PREF_KEY_LAST_CLEANED_SIZE", 0L);
    }

    public static void setCleanCompleted(boolean completed) {
        prefs().edit().putBoolean("PREF_KEY_CLEAN_COMPLETED", completed).apply();
    }

    public static void setScanComplete(boolean complete) {
        prefs().edit().putBoolean("PREF_KEY_SCAN_COMPLETE", complete).apply();
    }

    public static boolean isScanComplete() {
        return prefs().getBoolean("PREF_KEY_SCAN_COMPLETE", false);
    }
}
