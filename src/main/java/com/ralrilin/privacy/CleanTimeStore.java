package com.ralrilin.privacy;

/**
 * What the app remembers of junk scans and cleans: when the last clean ran and how much it freed.
 */
public final class CleanTimeStore {
    static final String PREFS = "optimizer_junk_clean";
    /** A clean within this time counts as recent: the junk page then opens the done page. */
    static final long RECENT_CLEAN_MILLIS = 30 * 60 * 1000L;

    static PreferenceStore prefs() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS);
    }

    public static void saveCleanTime() {
        prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", System.currentTimeMillis());
    }

    /** Milliseconds since the last clean (a very large value before the first one). */
    public static long getLastCleanTime() {
        return System.currentTimeMillis() - prefs().getLong("PREF_KEY_LAST_CLEAN_TIME", 0L);
    }

    public static boolean isRecentlyCleaned() {
        return getLastCleanTime() < RECENT_CLEAN_MILLIS;
    }

    public static void saveLastCleanedSize(long size) {
        prefs().putLong("PREF_KEY_LAST_CLEANED_SIZE", size);
    }

    public static long getLastCleanedSize() {
        return prefs().getLong("PREF_KEY_LAST_CLEANED_SIZE", 0L);
    }

    public static void setCleanCompleted(boolean completed) {
        prefs().putBoolean("PREF_KEY_CLEAN_COMPLETED", completed);
    }

    public static void setScanComplete(boolean complete) {
        prefs().putBoolean("PREF_KEY_SCAN_COMPLETE", complete);
    }

    public static boolean isScanComplete() {
        return prefs().getBoolean("PREF_KEY_SCAN_COMPLETE", false);
    }
}
