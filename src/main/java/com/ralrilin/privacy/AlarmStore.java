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

    private static final String KEY_REMOVED_SUPPLEMENTED = "PREF_KEY_REMOVED_SUPPLEMENTED";

    private static PreferenceStore store() {
        return PreferenceStore.get(AppContext.getContext(), PREF_FILE);
    }

    private static ArrayList<String> readList(String key) {
        String joined = store().getString(key, "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    public static ArrayList<String> getWhitelist() {
        return readList(KEY_WHITELIST);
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

    /** Apps the user unchecked on the detail page: the whitelist. */
    public static ArrayList<String> getListedPackages() {
        return getWhitelist();
    }

    public static void addIgnored(String packageName) {
        addToWhitelist(Arrays.asList(packageName));
    }

    public static void removeIgnored(String packageName) {
        removeFromWhitelist(packageName);
    }

    /** Apps of the remote ignore list that the user checked all the same. */
    public static ArrayList<String> getRemovedSupplementedList() {
        return readList(KEY_REMOVED_SUPPLEMENTED);
    }

    public static ArrayList<String> getExcludedPackages() {
        return getRemovedSupplementedList();
    }

    public static void addRemovedSupplemented(String packageName) {
        ArrayList<String> removed = getRemovedSupplementedList();
        removed.add(packageName);
        store().putString(KEY_REMOVED_SUPPLEMENTED, TextUtils.join(",", removed));
    }

    public static void deleteRemovedSupplemented(String packageName) {
        ArrayList<String> removed = getRemovedSupplementedList();
        removed.remove(packageName);
        store().putString(KEY_REMOVED_SUPPLEMENTED, TextUtils.join(",", removed));
    }

    public static void setRecentlyCleaned(boolean cleaned) {
        store().putBoolean(KEY_RECENTLY_CLEANED, cleaned);
    }

    public static void setBackgroundCleaned(boolean cleaned) {
        store().putBoolean("PREF_KEY_BACKGROUND_CLEANED", cleaned);
    }

    public static void setBatteryCleaned(boolean cleaned) {
        store().putBoolean("PREF_KEY_BATTERY_CLEANED", cleaned);
    }

    public static void setCleanNotified(boolean notified) {
        store().putBoolean("PREF_KEY_CLEAN_NOTIFIED", notified);
    }

    /** Each clean stamps its time here and is counted for the rate alert. */
    public static void setLastCleanTime(long time) {
        store().putLong("PREF_KEY_LAST_CLEAN_TIME", time);
        store().putInt("PREF_KEY_CLEAN_COUNT", getRateCount() + 1);
    }

    /** How many battery cleans ran. */
    public static int getRateCount() {
        return store().getInt("PREF_KEY_CLEAN_COUNT", 0);
    }

    /** Whether a battery clean ran, by the saver page or by the accessibility stop. */
    public static boolean isRateEligible() {
        return store().getBoolean("PREF_KEY_BATTERY_CLEANED", false) || isCleanedRecently();
    }

    public static void setLastPauseTime(long time) {
        store().putLong("PREF_KEY_LAST_PAUSE_TIME", time);
    }

    /** The time the last clean gained, as the done page shows it. */
    public static void setSummaryText(String text) {
        store().putString("PREF_KEY_SUMMARY_TEXT", text);
    }

    /** The time the last clean gained, as "1h 20m". */
    public static String getUsageDuration() {
        return store().getString("PREF_KEY_SUMMARY_TEXT", "");
    }

    /** The time the saver page's clean gained, kept where the detail page's goes. */
    public static void setRemainingTimeText(String text) {
        setSummaryText(text);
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

    /** The charging improver's clean: whether it ran in a session, and when it last ran. */
    public static void setActive(boolean active) {
        store().putBoolean("PREF_KEY_IS_ACTIVE", active);
    }

    public static void setScheduled(boolean scheduled) {
        store().putBoolean("PREF_KEY_IS_SCHEDULED", scheduled);
    }

    public static void setLastActiveTime(long time) {
        store().putLong("PREF_KEY_LAST_ACTIVE_TIME", time);
    }

    public static void setLastScheduleTime(long time) {
        store().putLong("PREF_KEY_LAST_SCHEDULE_TIME", time);
    }
}
