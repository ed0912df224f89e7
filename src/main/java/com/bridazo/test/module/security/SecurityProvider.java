/*
 * Keeps the security screens' saved state in one preference store named "optimizer_security" and
 * serves it through ContentProvider.call, so callers in any process of the app read and write the
 * same values. Each static helper packs its argument into a Bundle, sends it through
 * ContentProviderHelper to this provider's authority, and unpacks the reply. On the provider side,
 * call() switches on the method name and maps each one to a preference read or write. A few writes
 * also notify observers on a path URI. Auto-update of the virus database lives in VirusDbSettings
 * and is only mirrored here.
 */
package com.bridazo.test.module.security;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.ContentProviderHelper;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.clean.security.VirusDbSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no fields of its own: every value lives in the preference store or in VirusDbSettings, and
 * each call() opens the store again, so any number of provider instances or callers see the same
 * data.
 */
public class SecurityProvider extends ContentProvider {

    /**
     * Suffix joined to the package name to form the authority, so a package "a.b" gives
     * "a.b.security"; it must match the authority the provider is registered under or no call
     * reaches it.
     */
    public static final String AUTHOR = ".security";

    private static final String METHOD_GET_REAL_TIME_PROTECTION_SWITCH = "METHOD_GET_REAL_TIME_PROTECTION_SWITCH";
    private static final String METHOD_SET_REAL_TIME_PROTECTION_SWITCH = "METHOD_SET_REAL_TIME_PROTECTION_SWITCH";
    /**
     * One Bundle key serves three on/off settings: real-time protection, the huge virus engine and
     * database auto-update.
     */
    private static final String KEY_IS_OPEN = "KEY_IS_OPEN";

    private static final String METHOD_GET_HUGE_VIRUS_ENGINE = "METHOD_GET_HUGE_VIRUS_ENGINE";
    private static final String METHOD_SET_HUGE_VIRUS_ENGINE = "METHOD_SET_HUGE_VIRUS_ENGINE";

    private static final String METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE = "METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE";

    /**
     * The ignore-list methods use the literal "KEY_PACKAGE_NAME" as the argument key, and
     * "KEY_IGNORE_LIST" both as the reply key and as the preference name.
     */
    private static final String METHOD_ADD_APP_TO_IGNORE_LIST = "METHOD_ADD_APP_TO_IGNORE_LIST";
    private static final String METHOD_REMOVE_APP_FROM_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_IGNORE_LIST";
    private static final String METHOD_CLEAR_IGNORE_LIST = "METHOD_CLEAR_IGNORE_LIST";
    private static final String METHOD_GET_IGNORE_LIST = "METHOD_GET_IGNORE_LIST";

    /**
     * The scan start time uses the same literal, "KEY_SCAN_START_TIME", for the Bundle key and for
     * the stored preference.
     */
    public static final String METHOD_GET_SCAN_START_TIME = "METHOD_GET_SCAN_START_TIME";
    public static final String METHOD_SET_SCAN_START_TIME = "METHOD_SET_SCAN_START_TIME";

    public static final String METHOD_HAS_SCANNED_APP_IN_SESSION = "METHOD_HAS_SCANNED_APP_IN_SESSION";
    public static final String METHOD_SET_HAS_SCANNED_APP_IN_SESSION = "METHOD_SET_HAS_SCANNED_APP_IN_SESSION";
    public static final String KEY_HAS_SCANNED_APP_IN_SESSION = "KEY_HAS_SCANNED_APP_IN_SESSION";

    public static final String METHOD_HAS_SCANNED_APK_IN_SESSION = "METHOD_HAS_SCANNED_APK_IN_SESSION";
    public static final String METHOD_SET_HAS_SCANNED_APK_IN_SESSION = "METHOD_SET_HAS_SCANNED_APK_IN_SESSION";
    public static final String KEY_HAS_SCANNED_APK_IN_SESSION = "KEY_HAS_SCANNED_APK_IN_SESSION";

    /**
     * The virus-app list is kept as a single comma-terminated string, not the comma-joined form
     * the ignore list uses, so the two lists must not share parsing code.
     */
    public static final String METHOD_ADD_VIRUS_APP_PACKAGE_NAME = "METHOD_ADD_VIRUS_APP_PACKAGE_NAME";
    public static final String METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME = "METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME";
    public static final String METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST = "METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST";
    public static final String METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST = "METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST";
    /**
     * KEY_VIRUS_APP_PACKAGE_NAME carries one name into add and remove, and
     * KEY_VIRUS_APP_PACKAGE_NAME_LIST carries the whole raw stored string back out.
     */
    public static final String KEY_VIRUS_APP_PACKAGE_NAME = "KEY_VIRUS_APP_PACKAGE_NAME";
    public static final String KEY_VIRUS_APP_PACKAGE_NAME_LIST = "KEY_VIRUS_APP_PACKAGE_NAME_LIST";

    public static final String METHOD_GET_RISK_ISSUES_COUNT = "METHOD_GET_RISK_ISSUES_COUNT";
    public static final String METHOD_SET_RISK_ISSUES_COUNT = "METHOD_SET_RISK_ISSUES_COUNT";
    public static final String KEY_RISK_ISSUES_COUNT = "KEY_RISK_ISSUES_COUNT";

    public static final String METHOD_GET_SUGGESTION_ISSUES_COUNT = "METHOD_GET_SUGGESTION_ISSUES_COUNT";
    public static final String METHOD_SET_SUGGESTION_ISSUES_COUNT = "METHOD_SET_SUGGESTION_ISSUES_COUNT";
    public static final String KEY_SUGGESTION_ISSUES_COUNT = "KEY_SUGGESTION_ISSUES_COUNT";

    public static final String METHOD_GET_VIRUS_BE_SCANNED_COUNT = "METHOD_GET_VIRUS_BE_SCANNED_COUNT";
    public static final String METHOD_SET_VIRUS_BE_SCANNED_COUNT = "METHOD_SET_VIRUS_BE_SCANNED_COUNT";
    public static final String KEY_VIRUS_BE_SCANNED_COUNT = "KEY_VIRUS_BE_SCANNED_COUNT";

    public static final String METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT = "METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT";
    public static final String METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT = "METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT";
    public static final String KEY_RISK_ISSUES_BE_SCANNED_COUNT = "KEY_RISK_ISSUES_BE_SCANNED_COUNT";

    public static final String METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT";
    public static final String METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT";
    public static final String KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT = "KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT";

    public static final String METHOD_GET_BROWSER_HISTORY_COUNT = "METHOD_GET_BROWSER_HISTORY_COUNT";
    public static final String METHOD_SET_BROWSER_HISTORY_COUNT = "METHOD_SET_BROWSER_HISTORY_COUNT";
    public static final String KEY_BROWSER_HISTORY_COUNT = "KEY_BROWSER_HISTORY_COUNT";

    public static final String METHOD_IS_APP_LOCK_ALREADY_RECOMMEND = "METHOD_IS_APP_LOCK_ALREADY_RECOMMEND";
    public static final String METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND = "METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND";
    public static final String KEY_IS_APP_LOCK_ALREADY_RECOMMEND = "KEY_IS_APP_LOCK_ALREADY_RECOMMEND";

    public static final String METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE = "METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE";
    public static final String METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE = "METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE";
    public static final String KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE = "KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE";

    public static final String METHOD_GET_HAS_EVER_SCANNED = "METHOD_GET_HAS_EVER_SCANNED";
    public static final String METHOD_SET_HAS_EVER_SCANNED = "METHOD_SET_HAS_EVER_SCANNED";
    public static final String KEY_HAS_EVER_SCANNED = "KEY_HAS_EVER_SCANNED";

    public static final String METHOD_GET_HAS_EVER_RESOLVED_ALL = "METHOD_GET_HAS_EVER_RESOLVED_ALL";
    public static final String METHOD_SET_HAS_EVER_RESOLVED_ALL = "METHOD_SET_HAS_EVER_RESOLVED_ALL";
    public static final String KEY_HAS_EVER_RESOLVED_ALL = "KEY_HAS_EVER_RESOLVED_ALL";

    public static final String METHOD_GET_LAST_SCAN_TIME = "METHOD_GET_LAST_SCAN_TIME";
    public static final String METHOD_SET_LAST_SCAN_TIME = "METHOD_SET_LAST_SCAN_TIME";
    public static final String KEY_LAST_SCAN_TIME = "KEY_LAST_SCAN_TIME";

    private static final String METHOD_GET_LAST_CLEAN_TIME = "METHOD_GET_LAST_CLEAN_TIME";
    private static final String METHOD_SET_LAST_CLEAN_TIME = "METHOD_SET_LAST_CLEAN_TIME";
    private static final String KEY_LAST_CLEAN_TIME = "KEY_LAST_CLEAN_TIME";

    /**
     * The Bundle key here differs from the preference name used in call(),
     * "PREF_KEY_IS_FIRST_RESULT". Each KEY_* constant is only the wire name, so renaming a
     * PREF_KEY_* string would orphan values that are already saved.
     */
    public static final String METHOD_GET_FIRST_SCAN_RESULT = "METHOD_GET_FIRST_SCAN_RESULT";
    public static final String METHOD_SET_FIRST_SCAN_RESULT = "METHOD_SET_FIRST_SCAN_RESULT";
    public static final String KEY_FIRST_SCAN_RESULT = "KEY_FIRST_SCAN_RESULT";

    public static final String METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME";
    public static final String METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME";
    public static final String KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME = "KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME";

    /**
     * call() stores this count under "PREF_KEY_LAST_SCAN_APP_COUNT", which is not a simple prefix
     * of the wire key.
     */
    public static final String METHOD_GET_LAST_SCANNED_APP_COUNT = "METHOD_GET_LAST_SCANNED_APP_COUNT";
    public static final String METHOD_SET_LAST_SCANNED_APP_COUNT = "METHOD_SET_LAST_SCANNED_APP_COUNT";
    public static final String KEY_LAST_SCANNED_APP_COUNT = "KEY_LAST_SCANNED_APP_COUNT";

    private static final String METHOD_SET_CLEAN_COUNT = "METHOD_SET_CLEAN_COUNT";
    private static final String METHOD_GET_CLEAN_COUNT = "METHOD_GET_CLEAN_COUNT";
    private static final String KEY_CLEAN_COUNT = "KEY_CLEAN_COUNT";

    /**
     * This path stays private, so outside code listens for engine changes only through
     * registerVirusEngineObserver. PATH_VIRUS_APP is public, so callers build its URI themselves
     * with getPathUri.
     */
    private static final String PATH_HUGE_VIRUS_ENGINE_CHANGED = "PATH_HUGE_VIRUS_ENGINE_CHANGED";

    public static final String PATH_VIRUS_APP = "PATH_VIRUS_APP";

    /**
     * The trailing slash gives the root URI that every static helper passes to
     * ContentProviderHelper.call. Only its authority matters for routing a call.
     */
    private static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHOR + "/");
    }
    /**
     * Builds the URI that call() notifies and that observers register on. The notifier and the
     * listener must pass the same path string, or the listener never fires.
     */
    public static Uri getPathUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + AUTHOR + "/" + path);
    }
    /**
     * No setup is needed because call() opens the preference store on every request. Returning
     * true tells the system the provider loaded.
     */
    @Override
    public boolean onCreate() {
        return true;
    }
    @Override
    public Bundle call(String method, String arg,  Bundle bundle) {
        // Getters fill this Bundle; setters leave it empty, so a setter's reply carries no data.
        Bundle result = new Bundle();
        // The store name must stay the same across all releases, or every value saved so far is no
        // longer read.
        PreferenceStore prefs = PreferenceStore.getInstance(getContext(), "optimizer_security");
        switch (method) {
            case METHOD_GET_REAL_TIME_PROTECTION_SWITCH:
                // When the switch has never been set, the default comes from the HSConfig call and
                // not from a constant.
                result.putBoolean(KEY_IS_OPEN, prefs.getBoolean("PREF_KEY_REAL_TIME_PROTECTION_SWITCH", com.tormerio.commons.config.HSConfig.getBoolean(true, new String[]{})));
                break;

            case METHOD_SET_REAL_TIME_PROTECTION_SWITCH:
                prefs.putBoolean("PREF_KEY_REAL_TIME_PROTECTION_SWITCH", bundle.getBoolean(KEY_IS_OPEN));
                break;

            case METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE:
                // A locally stored value is moved over to the engine setting once, then dropped
                if (prefs.contains("PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE")) {
                    // Reads the old value with a default of true, though contains() has already
                    // confirmed the key exists.
                    boolean isOpen = prefs.getBoolean("PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE", true);
                    prefs.remove("PREF_KEY_AUTO_UPDATE_VIRUS_DATABASE");
                    // The local value overwrites the engine setting before it is returned, so the
                    // first read after an old local value exists wins over any earlier
                    // setAutoUpdateVirusDatabase call. Later reads go straight to VirusDbSettings.
                    VirusDbSettings.setAutoUpdate(isOpen);
                    result.putBoolean(KEY_IS_OPEN, isOpen);
                } else {
                    result.putBoolean(KEY_IS_OPEN, VirusDbSettings.isAutoUpdate());
                }
                break;

            case METHOD_GET_HUGE_VIRUS_ENGINE:
                // The engine is off until a caller turns it on, unlike real-time protection, whose
                // default comes from config.
                result.putBoolean(KEY_IS_OPEN, prefs.getBoolean("PREF_KEY_HUGE_VIRUS_ENGINE", false));
                break;

            case METHOD_SET_HUGE_VIRUS_ENGINE:
                prefs.putBoolean("PREF_KEY_HUGE_VIRUS_ENGINE", bundle.getBoolean(KEY_IS_OPEN));
                // The write happens before the notify, so an observer that reads back in onChange
                // sees the new value. The notify URI is the same one registerVirusEngineObserver
                // listens on.
                getContext().getContentResolver().notifyChange(getPathUri(getContext(), PATH_HUGE_VIRUS_ENGINE_CHANGED), null);
                break;

            case METHOD_ADD_APP_TO_IGNORE_LIST:
                // The variables declared in this case are also used by the remove case below,
                // which only assigns them. Java scopes switch-case locals across the whole switch.
                List<String> ignoreList = new ArrayList<>();
                String defaultValue = prefs.getString("KEY_IGNORE_LIST", null);
                if (defaultValue != null) {
                    // The stored form is the names joined by commas with no trailing comma, so
                    // "a,b" splits into [a, b].
                    ignoreList.addAll(Arrays.asList(defaultValue.split(",")));
                }

                // A name already in the list leaves the store untouched. A new one is appended and
                // the list is written back; for example, [a, b] plus c stores "a,b,c".
                if (!ignoreList.contains(bundle.getString("KEY_PACKAGE_NAME"))) {
                    ignoreList.add(bundle.getString("KEY_PACKAGE_NAME"));
                    prefs.putString("KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
                }
                break;

            case METHOD_REMOVE_APP_FROM_IGNORE_LIST:
                ignoreList = new ArrayList<>();
                defaultValue = prefs.getString("KEY_IGNORE_LIST",null);
                if (defaultValue != null) {
                    ignoreList.addAll(Arrays.asList(defaultValue.split(",")));
                }
                // List.remove returns true only when the name was present, so an absent name
                // causes no write. It removes the first match only, which is enough because the
                // add case never stores duplicates.
                if (ignoreList.remove(bundle.getString("KEY_PACKAGE_NAME"))) {
                    prefs.putString("KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
                }
                break;

            case METHOD_CLEAR_IGNORE_LIST:
                // The read paths in this switch treat a null or empty stored string as an empty
                // list.
                prefs.putString("KEY_IGNORE_LIST", null);
                break;
            // These braces scope this ArrayList named list so it does not clash with the String
            // named list declared in the virus-app case further down the same switch.
            case METHOD_GET_IGNORE_LIST: {
                ArrayList<String> list = new ArrayList<>();
                String ignoreApps = prefs.getString("KEY_IGNORE_LIST", null);
                // TextUtils.isEmpty catches both null and "" before splitting, so a cleared list
                // returns [] and not [""].
                if (!TextUtils.isEmpty(ignoreApps)) {
                    list.addAll(Arrays.asList(ignoreApps.split(",")));
                }
                // Drops one empty entry that a leading or doubled comma would leave; for example,
                // a stored ",a" splits to ["", "a"] and is returned as ["a"].
                list.remove("");
                // The reply key is the same literal the stored preference uses; getIgnoreList
                // reads it back under that name.
                result.putStringArrayList("KEY_IGNORE_LIST", list);
                break;
            }

            case METHOD_GET_SCAN_START_TIME:
                // The time is returned as stored, with 0L when it was never set.
                result.putLong("KEY_SCAN_START_TIME",prefs.getLong("KEY_SCAN_START_TIME", 0L));
                break;

            case METHOD_SET_SCAN_START_TIME:
                prefs.putLong("KEY_SCAN_START_TIME",bundle.getLong("KEY_SCAN_START_TIME"));
                break;

            case METHOD_IS_APP_LOCK_ALREADY_RECOMMEND:
                // The app-lock flags default to false, so a fresh install reads as "not yet
                // recommended" and "not yet ignored".
                result.putBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND, prefs.getBoolean("PREF_KEY_IS_APP_LOCK_ALREADY_RECOMMEND", false));
                break;

            case METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND:
                prefs.putBoolean("PREF_KEY_IS_APP_LOCK_ALREADY_RECOMMEND", bundle.getBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND));
                break;

            case METHOD_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE:
                result.putBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE, prefs.getBoolean("PREF_KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE", false));
                break;

            case METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE:
                prefs.putBoolean("PREF_KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE", bundle.getBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE));
                break;

            case METHOD_HAS_SCANNED_APP_IN_SESSION:
                // The per-session scan flags are plain stored booleans; this provider never resets
                // them, so a caller must clear them itself when a new session starts.
                result.putBoolean(KEY_HAS_SCANNED_APP_IN_SESSION, prefs.getBoolean("PREF_KEY_HAS_SCANNED_APP_IN_SESSION", false));
                break;
            case METHOD_SET_HAS_SCANNED_APP_IN_SESSION:
                prefs.putBoolean("PREF_KEY_HAS_SCANNED_APP_IN_SESSION", bundle.getBoolean(KEY_HAS_SCANNED_APP_IN_SESSION));
                break;

            case METHOD_HAS_SCANNED_APK_IN_SESSION:
                result.putBoolean(KEY_HAS_SCANNED_APK_IN_SESSION, prefs.getBoolean("PREF_KEY_HAS_SCANNED_APK_IN_SESSION", false));
                break;
            case METHOD_SET_HAS_SCANNED_APK_IN_SESSION:
                prefs.putBoolean("PREF_KEY_HAS_SCANNED_APK_IN_SESSION", bundle.getBoolean(KEY_HAS_SCANNED_APK_IN_SESSION));
                break;

            case METHOD_ADD_VIRUS_APP_PACKAGE_NAME:
                // Stored as a comma-terminated list of package names
                String list = prefs.getString("PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST", "");
                String packageName = bundle.getString(KEY_VIRUS_APP_PACKAGE_NAME);
                // An empty or null name is rejected. The duplicate test uses String.contains on
                // the whole stored string instead of splitting it.
                if (!TextUtils.isEmpty(packageName) && !list.contains(packageName)) {
                    // Appends the name and a comma, so "a," plus "b" becomes "a,b,"; every entry,
                    // including the last, ends in a comma.
                    prefs.putString("PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST", list + packageName + ",");
                    // Observers on PATH_VIRUS_APP are told only when the stored list really
                    // changed. The resolver comes from HSApplication while the URI is built from
                    // the provider's own context.
                    HSApplication.getContext().getContentResolver().notifyChange(getPathUri(getContext(), PATH_VIRUS_APP), null);
                }
                break;
            case METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME:
                String pkgName = bundle.getString(KEY_VIRUS_APP_PACKAGE_NAME);
                if (!TextUtils.isEmpty(pkgName)) {
                    list = prefs.getString("PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST", "");
                    // Matching on name plus comma relies on the comma-terminated form. For
                    // example, "a,b,c," minus "b" becomes "a,c,". String.replace removes every
                    // occurrence, not just the first.
                    if (list.contains(pkgName + ",")) {
                        list = list.replace(pkgName + ",", "");
                        prefs.putString("PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST", list);
                        HSApplication.getContext().getContentResolver().notifyChange(getPathUri(getContext(), PATH_VIRUS_APP), null);
                    }
                }
                break;
            case METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST:
                // Returns the raw comma-terminated string. The client counts entries from it, so
                // this method does no parsing.
                result.putString(KEY_VIRUS_APP_PACKAGE_NAME_LIST, prefs.getString("PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST", ""));
                break;
            case METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST:
                // Clearing stores "" and sends no change notice, unlike the add and remove cases.
                prefs.putString("PREF_KEY_VIRUS_APP_PACKAGE_NAME_LIST", "");
                break;

            case METHOD_GET_RISK_ISSUES_COUNT:
                // The issue and scan counters are stored ints that read 0 until first set; each
                // setter replaces the value outright, with no increment.
                result.putInt(KEY_RISK_ISSUES_COUNT, prefs.getInt("PREF_KEY_RISK_ISSUES_COUNT", 0));
                break;
            case METHOD_SET_RISK_ISSUES_COUNT:
                prefs.putInt("PREF_KEY_RISK_ISSUES_COUNT", bundle.getInt(KEY_RISK_ISSUES_COUNT));
                break;

            case METHOD_GET_SUGGESTION_ISSUES_COUNT:
                result.putInt(KEY_SUGGESTION_ISSUES_COUNT, prefs.getInt("PREF_KEY_SUGGESTION_ISSUES_COUNT", 0));
                break;
            case METHOD_SET_SUGGESTION_ISSUES_COUNT:
                prefs.putInt("PREF_KEY_SUGGESTION_ISSUES_COUNT", bundle.getInt(KEY_SUGGESTION_ISSUES_COUNT));
                break;

            case METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT:
                result.putInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT, prefs.getInt("PREF_KEY_RISK_ISSUES_BE_SCANNED_COUNT", 0));
                break;
            case METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT:
                prefs.putInt("PREF_KEY_RISK_ISSUES_BE_SCANNED_COUNT", bundle.getInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT));
                break;

            case METHOD_GET_VIRUS_BE_SCANNED_COUNT:
                result.putInt(KEY_VIRUS_BE_SCANNED_COUNT, prefs.getInt("PREF_KEY_VIRUS_BE_SCANNED_COUNT", 0));
                break;
            case METHOD_SET_VIRUS_BE_SCANNED_COUNT:
                prefs.putInt("PREF_KEY_VIRUS_BE_SCANNED_COUNT", bundle.getInt(KEY_VIRUS_BE_SCANNED_COUNT));
                break;

            case METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT:
                result.putInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT, prefs.getInt("PREF_KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT", 0));
                break;
            case METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT:
                prefs.putInt("PREF_KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT", bundle.getInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT));
                break;

            case METHOD_GET_BROWSER_HISTORY_COUNT:
                result.putInt(KEY_BROWSER_HISTORY_COUNT, prefs.getInt("PREF_KEY_BROWSER_HISTORY_COUNT", 0));
                break;
            case METHOD_SET_BROWSER_HISTORY_COUNT:
                prefs.putInt("PREF_KEY_BROWSER_HISTORY_COUNT", bundle.getInt(KEY_BROWSER_HISTORY_COUNT));
                break;

            case METHOD_GET_HAS_EVER_SCANNED:
                // The "ever" flags read false until set; the static setters below only ever send
                // true.
                result.putBoolean(KEY_HAS_EVER_SCANNED, prefs.getBoolean("PREF_KEY_HAS_EVER_SCANNED", false));
                break;
            case METHOD_SET_HAS_EVER_SCANNED:
                prefs.putBoolean("PREF_KEY_HAS_EVER_SCANNED", bundle.getBoolean(KEY_HAS_EVER_SCANNED));
                break;

            case METHOD_GET_HAS_EVER_RESOLVED_ALL:
                result.putBoolean(KEY_HAS_EVER_RESOLVED_ALL, prefs.getBoolean("PREF_KEY_HAS_EVER_RESOLVED_ALL", false));
                break;
            case METHOD_SET_HAS_EVER_RESOLVED_ALL:
                prefs.putBoolean("PREF_KEY_HAS_EVER_RESOLVED_ALL", bundle.getBoolean(KEY_HAS_EVER_RESOLVED_ALL));
                break;

            case METHOD_GET_LAST_SCAN_TIME:
                // Timestamps are stored as longs and read 0L when never set, so a caller can take
                // 0 to mean "never".
                result.putLong(KEY_LAST_SCAN_TIME, prefs.getLong("PREF_KEY_LAST_SCAN_TIME", 0L));
                break;
            case METHOD_SET_LAST_SCAN_TIME:
                prefs.putLong("PREF_KEY_LAST_SCAN_TIME", bundle.getLong(KEY_LAST_SCAN_TIME));
                break;

            case METHOD_GET_LAST_CLEAN_TIME:
                // The last clean time has only private method names, so it is reachable only from
                // inside this class's own calls.
                result.putLong(KEY_LAST_CLEAN_TIME, prefs.getLong("PREF_KEY_LAST_CLEAN_TIME", 0L));
                break;
            case METHOD_SET_LAST_CLEAN_TIME:
                prefs.putLong("PREF_KEY_LAST_CLEAN_TIME", bundle.getLong(KEY_LAST_CLEAN_TIME));
                break;

            case METHOD_GET_FIRST_SCAN_RESULT:
                // The read uses the same preference name as the write below, which differs from
                // the wire key.
                result.putBoolean(KEY_FIRST_SCAN_RESULT, prefs.getBoolean("PREF_KEY_IS_FIRST_RESULT", false));
                break;
            case METHOD_SET_FIRST_SCAN_RESULT:
                prefs.putBoolean("PREF_KEY_IS_FIRST_RESULT", bundle.getBoolean(KEY_FIRST_SCAN_RESULT));
                break;

            case METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME:
                result.putLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, prefs.getLong("PREF_KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME", 0L));
                break;
            case METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME:
                prefs.putLong("PREF_KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME", bundle.getLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME));
                break;

            case METHOD_GET_LAST_SCANNED_APP_COUNT:
                // The write below must use the same preference name as this read, or the count
                // always reads 0.
                result.putInt(KEY_LAST_SCANNED_APP_COUNT, prefs.getInt("PREF_KEY_LAST_SCAN_APP_COUNT", 0));
                break;
            case METHOD_SET_LAST_SCANNED_APP_COUNT:
                prefs.putInt("PREF_KEY_LAST_SCAN_APP_COUNT", bundle.getInt(KEY_LAST_SCANNED_APP_COUNT));
                break;
            case METHOD_GET_CLEAN_COUNT:
                // The clean count is reached only through the static getCleanCount and
                // setCleanCount, whose method names are private.
                result.putInt(KEY_CLEAN_COUNT, prefs.getInt("PREF_KEY_CLEAN_COUNT", 0));
                break;
            case METHOD_SET_CLEAN_COUNT:
                prefs.putInt("PREF_KEY_CLEAN_COUNT", bundle.getInt(KEY_CLEAN_COUNT));
                break;
        }
        // Always returns a non-null Bundle, even for unknown methods and setters.
        return result;
    }

    /**
     * Cursor access is not served; data flows only through call(), so queries return null.
     */
    @Override
    public Cursor query(Uri uri,  String[] projection,  String selection,  String[] selectionArgs,  String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri,  ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri,  String selection,  String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri,  ContentValues values,  String selection,  String[] selectionArgs) {
        return 0;
    }

    /**
     * Sends the new state under KEY_IS_OPEN; the provider's reply is ignored.
     */
    public static void setRealTimeProtectionSwitch(Context context, boolean isOpen) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_REAL_TIME_PROTECTION_SWITCH, null, arg);
    }

    /**
     * Bypasses the provider and writes VirusDbSettings directly. An old local value still in the
     * store overrides this on the next isAutoUpdateVirusDatabase call.
     */
    public static void setAutoUpdateVirusDatabase(boolean autoUpdate) {
        VirusDbSettings.setAutoUpdate(autoUpdate);
    }

    /**
     * Going through call() is what sends the engine change notice; writing the preference any
     * other way would skip it.
     */
    public static void setHugeVirusEngine(Context context, boolean isOpen) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_IS_OPEN, isOpen);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_HUGE_VIRUS_ENGINE, null, arg);
    }

    /**
     * Reading this value can also migrate the old local setting into VirusDbSettings, as call()
     * shows. A null reply yields false, even though the engine setting itself may be on.
     */
    public static boolean isAutoUpdateVirusDatabase(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_AUTO_UPDATE_VIRUS_DATABASE, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_IS_OPEN);
        }
        return false;
    }

    /**
     * A null package name is still sent; call() then compares and stores it like any other value.
     */
    public static void addAppToIgnoreList(Context context, String packageName) {
        Bundle arg = new Bundle();
        arg.putString("KEY_PACKAGE_NAME", packageName);
        ContentProviderHelper.call(getBaseUri(context), METHOD_ADD_APP_TO_IGNORE_LIST, null, arg);
    }

    public static void removeAppFromIgnoreList(Context context, String packageName) {
        Bundle arg = new Bundle();
        arg.putString("KEY_PACKAGE_NAME", packageName);
        ContentProviderHelper.call(getBaseUri(context), METHOD_REMOVE_APP_FROM_IGNORE_LIST, null, arg);
    }

    /**
     * Returns a fresh empty list when the reply or its list is missing, so callers never get null.
     * The list is fetched from the Bundle twice, once to test it and once to return it.
     */
    public static ArrayList<String> getIgnoreList(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_IGNORE_LIST, null, null);
        if (bundle != null && bundle.getStringArrayList("KEY_IGNORE_LIST") != null) {
            return bundle.getStringArrayList("KEY_IGNORE_LIST");
        }else {
            return new ArrayList<>();
        }
    }

    /**
     * A null reply reads as off, whatever default the provider side would have used.
     */
    public static boolean isRealTimeProtectionOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_REAL_TIME_PROTECTION_SWITCH, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_IS_OPEN);
        }
        return false;
    }

    /**
     * A null reply reads as off, which matches the provider's own default for this setting.
     */
    public static boolean isHugeVirusEngineOn(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_HUGE_VIRUS_ENGINE, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_IS_OPEN);
        }
        return false;
    }

    /**
     * Passing false for descendants means only the exact engine path fires, which is the URI the
     * engine setter notifies. The caller owns the observer and must unregister it.
     */
    public static void registerVirusEngineObserver(ContentObserver observer) {
        HSApplication.getContext().getContentResolver().registerContentObserver(getPathUri(HSApplication.getContext(), PATH_HUGE_VIRUS_ENGINE_CHANGED), false, observer);
    }

    /**
     * False when there is no reply, the same as a flag never set.
     */
    public static boolean hasScannedAppInSession(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_HAS_SCANNED_APP_IN_SESSION, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_HAS_SCANNED_APP_IN_SESSION);
        }
        return false;
    }

    /**
     * Unlike the "ever" setters, this one takes the value, so it can also clear the session flag.
     */
    public static void setHasScannedAppInSession(Context context, boolean scanned) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_HAS_SCANNED_APP_IN_SESSION, scanned);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_HAS_SCANNED_APP_IN_SESSION, null, arg);
    }

    /**
     * False when there is no reply, the same as a flag never set.
     */
    public static boolean hasScannedApkInSession(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_HAS_SCANNED_APK_IN_SESSION, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_HAS_SCANNED_APK_IN_SESSION);
        }
        return false;
    }

    /**
     * Takes the value, so it can both set and clear the APK session flag.
     */
    public static void setHasScannedApkInSession(Context context, boolean scanned) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_HAS_SCANNED_APK_IN_SESSION, scanned);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_HAS_SCANNED_APK_IN_SESSION, null, arg);
    }

    /**
     * An empty or null name is ignored by call(); a new name triggers a PATH_VIRUS_APP
     * notification.
     */
    public static void addVirusAppPackageName(Context context, String packageName) {
        Bundle arg = new Bundle();
        arg.putString(KEY_VIRUS_APP_PACKAGE_NAME, packageName);
        ContentProviderHelper.call(getBaseUri(context), METHOD_ADD_VIRUS_APP_PACKAGE_NAME, null, arg);
    }

    /**
     * Only a name stored with its trailing comma is removed; otherwise nothing is written and no
     * notice is sent.
     */
    public static void removeVirusAppPackageName(Context context, String packageName) {
        Bundle arg = new Bundle();
        arg.putString(KEY_VIRUS_APP_PACKAGE_NAME, packageName);
        ContentProviderHelper.call(getBaseUri(context), METHOD_REMOVE_VIRUS_APP_PACKAGE_NAME, null, arg);
    }

    /**
     * Counts entries without returning them. String.split drops trailing empty strings, so "a,b,"
     * counts 2 and "" counts 0.
     */
    public static int getVirusAppPackageCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_VIRUS_APP_PACKAGE_NAME_LIST, null, null);
        if (bundle != null) {
            String virusAppPkgNames = bundle.getString(KEY_VIRUS_APP_PACKAGE_NAME_LIST, "");
            return !TextUtils.isEmpty(virusAppPkgNames) ? virusAppPkgNames.split(",").length : 0;
        }
        return 0;
    }

    /**
     * Leaves the list as an empty string; no PATH_VIRUS_APP notification follows.
     */
    public static void clearVirusAppPackageNames(Context context) {
        ContentProviderHelper.call(getBaseUri(context), METHOD_CLEAR_VIRUS_APP_PACKAGE_NAME_LIST, null, null);
    }
    /**
     * The int getters below return 0 both for a missing reply and for a value never set, so a
     * caller cannot tell the two apart.
     */
    public static int getRiskIssuesCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_RISK_ISSUES_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(KEY_RISK_ISSUES_COUNT);
    }

    /**
     * The int setters below replace the stored count with the given value; they do no range
     * checking.
     */
    public static void setRiskIssuesCount(Context context, int riskIssuesCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_RISK_ISSUES_COUNT, riskIssuesCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_RISK_ISSUES_COUNT, null, arg);
    }

    public static int getSuggestionIssuesCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_SUGGESTION_ISSUES_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(KEY_SUGGESTION_ISSUES_COUNT);
    }

    public static void setSuggestionIssuesCount(Context context, int suggestionIssuesCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_SUGGESTION_ISSUES_COUNT, suggestionIssuesCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_SUGGESTION_ISSUES_COUNT, null, arg);
    }

    public static int getRiskIssuesBeScannedCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_RISK_ISSUES_BE_SCANNED_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT);
    }

    public static void setRiskIssuesBeScannedCount(Context context, int riskIssuesBeScannedCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_RISK_ISSUES_BE_SCANNED_COUNT, riskIssuesBeScannedCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_RISK_ISSUES_BE_SCANNED_COUNT, null, arg);
    }

    public static int getVirusBeScannedCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_VIRUS_BE_SCANNED_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(KEY_VIRUS_BE_SCANNED_COUNT);
    }

    public static void setVirusBeScannedCount(Context context, int virusBeScannedCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_VIRUS_BE_SCANNED_COUNT, virusBeScannedCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_VIRUS_BE_SCANNED_COUNT, null, arg);
    }

    public static int getSuggestionIssuesBeScannedCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_SUGGESTION_ISSUES_BE_SCANNED_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT);
    }

    public static void setSuggestionIssuesBeScannedCount(Context context, int suggestionIssuesBeScannedCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_SUGGESTION_ISSUES_BE_SCANNED_COUNT, suggestionIssuesBeScannedCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_SUGGESTION_ISSUES_BE_SCANNED_COUNT, null, arg);
    }

    public static int getBrowserHistoryCount(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_BROWSER_HISTORY_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(KEY_BROWSER_HISTORY_COUNT);
    }

    public static void setBrowserHistoryCount(Context context, int browserHistoryCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_BROWSER_HISTORY_COUNT, browserHistoryCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_BROWSER_HISTORY_COUNT, null, arg);
    }

    /**
     * False when there is no reply, so an unreachable provider reads as "not yet recommended".
     */
    public static boolean isAppLockAlreadyRecommended(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_IS_APP_LOCK_ALREADY_RECOMMEND, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND);
        }
        return false;
    }

    /**
     * Always sends true, so the flag can only be raised through this class.
     */
    public static void setAppLockAlreadyRecommended(Context context) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_IS_APP_LOCK_ALREADY_RECOMMEND, true);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_APP_LOCK_IS_ALREADY_RECOMMEND, null, arg);
    }

    /**
     * Sends true only. The matching read has a public method name but no static helper here.
     */
    public static void setAppLockAuthorityAlreadyIgnored(Context context) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_IS_APP_LOCK_AUTHORITY_FAIL_ALREADY_IGNORE, true);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_APP_LOCK_AUTHORITY_IS_ALREADY_IGNORE, null, arg);
    }

    /**
     * False when there is no reply, the same as never scanned.
     */
    public static boolean hasEverScanned(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_HAS_EVER_SCANNED, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_HAS_EVER_SCANNED);
        } else {
            return false;
        }
    }

    /**
     * Sends true only; nothing in this class lowers the flag again.
     */
    public static void setHasEverScanned(Context context) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_HAS_EVER_SCANNED, true);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_HAS_EVER_SCANNED, null, arg);
    }

    /**
     * False when there is no reply, the same as a flag never set.
     */
    public static boolean hasEverResolvedAll(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_HAS_EVER_RESOLVED_ALL, null, null);
        if (bundle != null) {
            return bundle.getBoolean(KEY_HAS_EVER_RESOLVED_ALL);
        }else {
            return false;
        }
    }

    /**
     * Sends true only, so once raised the flag stays set.
     */
    public static void setHasEverResolvedAll(Context context) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_HAS_EVER_RESOLVED_ALL, true);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_HAS_EVER_RESOLVED_ALL, null, arg);
    }

    /**
     * The default of 0 in getInt matches the provider's own default, so a missing key and a
     * missing reply both give 0.
     */
    public static int getLastScannedAppCount(Context context) {
        Bundle result = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_LAST_SCANNED_APP_COUNT, null, null);
        if (result != null) {
            return result.getInt(KEY_LAST_SCANNED_APP_COUNT, 0);
        } else {
            return 0;
        }
    }

    public static void setLastScannedAppCount(Context context, int lastScannedAppCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_LAST_SCANNED_APP_COUNT, lastScannedAppCount);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_LAST_SCANNED_APP_COUNT, null, arg);
    }

    /**
     * Returns 0L when nothing was stored or no reply came back.
     */
    public static long getLastScanTime(Context context) {
        Bundle result = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_LAST_SCAN_TIME, null, null);
        if (result != null) {
            return result.getLong(KEY_LAST_SCAN_TIME, 0L);
        } else {
            return 0L;
        }
    }

    /**
     * Stores whatever value is passed; the provider does not compare it with the previous time.
     */
    public static void setLastScanTime(Context context, long lastScanTime) {
        Bundle arg = new Bundle();
        arg.putLong(KEY_LAST_SCAN_TIME, lastScanTime);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_LAST_SCAN_TIME, null, arg);
    }

    /**
     * A default of 0 means "never checked" both for an empty store and for a failed call.
     */
    public static long getLastCheckedVirusDbUpdateTime(Context context) {
        Bundle result = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_LAST_CHECKED_VIRUSDB_UPDATE_TIME, null, null);
        if (result != null) {
            return result.getLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, 0);
        } else {
            return 0;
        }
    }

    public static void setLastCheckedVirusDbUpdateTime(Context context, long lastCheckedVirusDbUpdateTime) {
        Bundle arg = new Bundle();
        arg.putLong(KEY_LAST_CHECKED_VIRUSDB_UPDATE_TIME, lastCheckedVirusDbUpdateTime);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_LAST_CHECKED_VIRUSDB_UPDATE_TIME, null, arg);
    }

    /**
     * The literal key here must match the one the provider reads in its set case.
     */
    public static void setScanStartTime(Context context, long time) {
        Bundle arg = new Bundle();
        arg.putLong("KEY_SCAN_START_TIME", time);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_SCAN_START_TIME, null, arg);
    }

    /**
     * Sends true only, so the stored first-result flag can be raised but not cleared from here.
     */
    public static void setFirstScanResult(Context context) {
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_FIRST_SCAN_RESULT, true);
        ContentProviderHelper.call(getBaseUri(context), METHOD_SET_FIRST_SCAN_RESULT, null, arg);
    }

    /**
     * A short-circuit folds a null reply into false in one expression.
     */
    public static boolean getFirstScanResult(Context context) {
        Bundle bundle = ContentProviderHelper.call(getBaseUri(context), METHOD_GET_FIRST_SCAN_RESULT, null, null);
        return bundle != null && bundle.getBoolean(KEY_FIRST_SCAN_RESULT);
    }

    /**
     * Uses the application context instead of a parameter, so it can be called without a Context,
     * but only after HSApplication has one.
     */
    public static int getCleanCount() {
        Bundle result = ContentProviderHelper.call(getBaseUri(HSApplication.getContext()), METHOD_GET_CLEAN_COUNT, null, null);
        if (result != null) {
            return result.getInt(KEY_CLEAN_COUNT, 0);
        } else {
            return 0;
        }
    }

    /**
     * Like getCleanCount, it builds the URI from HSApplication's context and replaces the stored
     * count outright.
     */
    public static void setCleanCount(int cleanCount) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_CLEAN_COUNT, cleanCount);
        ContentProviderHelper.call(getBaseUri(HSApplication.getContext()), METHOD_SET_CLEAN_COUNT, null, arg);
    }
}
