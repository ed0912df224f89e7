package com.ralrilin.privacy;

import android.text.TextUtils;

import com.bridazo.test.junkmanager.JunkScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /** When the last clean ran (0 before the first one). */
    public static long getLastCleanTime() {
        return prefs().getLong("PREF_KEY_LAST_CLEAN_TIME", 0L);
    }

    public static boolean isRecentlyCleaned() {
        return System.currentTimeMillis() - getLastCleanTime() < RECENT_CLEAN_MILLIS;
    }

    /** Cleans run so far. */
    public static int getCleanTimes() {
        return prefs().getInt("PREF_KEY_CLEAN_TIMES", 0);
    }

    static void countClean() {
        prefs().putInt("PREF_KEY_CLEAN_TIMES", getCleanTimes() + 1);
    }

    public static void saveLastCleanedSize(long size) {
        prefs().putLong("PREF_KEY_LAST_CLEANED_SIZE", size);
    }

    public static long getLastCleanedSize() {
        return prefs().getLong("PREF_KEY_LAST_CLEANED_SIZE", 0L);
    }

    /** The junk that the last background scan found and no clean has cleared yet, in bytes. */
    public static long getJunkSize() {
        JunkScanResult result = BoostTaskManager.getInstance().scanResult;
        return result.isValid() ? result.getSummary().getSize() : 0L;
    }

    public static boolean hasJunk() {
        return getJunkSize() > 0;
    }

    /** Adds a clean's size to the total cleaned so far. */
    public static void saveCleanedAmount(long size) {
        prefs().putLong("PREF_KEY_TOTAL_CLEANED_SIZE", prefs().getLong("PREF_KEY_TOTAL_CLEANED_SIZE", 0L) + size);
    }

    public static void setCleanNotified(boolean notified) {
        prefs().putBoolean("PREF_KEY_CLEAN_NOTIFIED", notified);
    }

    /** The found junk is cleaned: its size reads 0 until the next scan. */
    public static void resetJunkSize() {
        BoostTaskManager.getInstance().scanResult.clear();
    }

    public static void resetJunkRate() {
        prefs().putInt("PREF_KEY_JUNK_RATE", 0);
    }

    /** Whether the running apps that the scan found are cleaned with the junk. */
    public static boolean isAppMemoryEnabled() {
        return prefs().getBoolean("PREF_KEY_APP_MEMORY_ENABLED", true);
    }

    public static void markAppMemoryCleaned() {
        prefs().putLong("PREF_KEY_APP_MEMORY_CLEAN_TIME", System.currentTimeMillis());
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

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** An ad folder the user keeps: later scans leave it out. */
    public static void addIgnoredAd(String name) {
        addToSet("PREF_KEY_IGNORED_ADS", name);
    }

    /** An app whose junk the user keeps: later scans leave it out. */
    public static void addIgnoredApp(StringPair app) {
        addToSet("PREF_KEY_IGNORED_APPS", app.getFirstPart());
        prefs().putString("PREF_KEY_IGNORED_APP_NAME_" + app.getFirstPart(), app.getSecondPart());
    }

    /** The apps whose junk the user keeps, as package and name. */
    public static List<StringPair> getResidualJunks() {
        List<StringPair> apps = new ArrayList<>();
        for (String packageName : getSet("PREF_KEY_IGNORED_APPS")) {
            apps.add(new StringPair(packageName, prefs().getString("PREF_KEY_IGNORED_APP_NAME_" + packageName, "")));
        }
        return apps;
    }

    public static void removeResidualJunk(String packageName) {
        removeFromSet("PREF_KEY_IGNORED_APPS", packageName);
    }

    /** The ad folders the user keeps. */
    public static Set<String> getAdJunkPaths() {
        return getSet("PREF_KEY_IGNORED_ADS");
    }

    public static void removeAdJunk(String name) {
        removeFromSet("PREF_KEY_IGNORED_ADS", name);
    }

    /** The apps whose system cache the user keeps. */
    public static Set<String> getSystemJunkPaths() {
        return getSet("PREF_KEY_IGNORED_SYSTEM_JUNK");
    }

    public static void removeSystemJunk(String packageName) {
        removeFromSet("PREF_KEY_IGNORED_SYSTEM_JUNK", packageName);
    }

    /** The app caches the user keeps, one group an app; each entry is "package\nname\ncache". */
    public static List<ItemGroup> getAppJunks() {
        Map<String, ItemGroup> groups = new LinkedHashMap<>();
        for (String entry : getSet("PREF_KEY_IGNORED_APP_CACHES")) {
            String[] parts = entry.split("\n", 3);
            if (!groups.containsKey(parts[0])) {
                groups.put(parts[0], new ItemGroup(parts[0], parts[1]));
            }
            groups.get(parts[0]).add(parts[2]);
        }
        return new ArrayList<>(groups.values());
    }

    /** Forgets the group's entries of its app. */
    public static void removeAppJunk(ItemGroup group) {
        for (String entry : getSet("PREF_KEY_IGNORED_APP_CACHES")) {
            String[] parts = entry.split("\n", 3);
            if (parts[0].equals(group.getKey()) && group.getItems().contains(parts[2])) {
                removeFromSet("PREF_KEY_IGNORED_APP_CACHES", entry);
            }
        }
    }

    /** A set kept as one tab-joined string, so that the ":work" scan reads it through the provider. */
    static Set<String> getSet(String key) {
        Set<String> values = new HashSet<>(Arrays.asList(prefs().getString(key, "").split("\t")));
        values.remove("");
        return values;
    }

    static void removeFromSet(String key, String value) {
        Set<String> values = getSet(key);
        values.remove(value);
        prefs().putString(key, TextUtils.join("\t", values));
    }

    static void addToSet(String key, String value) {
        Set<String> values = getSet(key);
        values.add(value);
        prefs().putString(key, TextUtils.join("\t", values));
    }

    static boolean isIgnored(String key, String value) {
        return getSet(key).contains(value);
    }

    /** When the app last alerted about this (0 before the first alert). */
    public static long getLastAlertTime() {
        return prefs().getLong("PREF_KEY_LAST_ALERT_TIME", 0L);
    }

    /** Whether a clean is running now. */
    public static boolean isCleaning() {
        return prefs().getBoolean("PREF_KEY_IS_CLEANING", false);
    }

    /** When the last session with a clean ended. */
    public static long getSessionEndTime() {
        return prefs().getLong("PREF_KEY_SESSION_END_TIME", 0L);
    }

    public static void setValidInCurrentSession(boolean valid) {
        prefs().putBoolean("PREF_KEY_VALID_IN_CURRENT_SESSION", valid);
    }
}
