package com.ralrilin.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

public class MemoryBoostProvider extends ContentProvider {

    /**
     * Every call() branch opens this file, and getLastAlertTime reads it directly. Renaming it
     * would leave existing stored values unread.
     */
    private static final String PREF_FILE_MEMORY_BOOST = "optimizer_memory_boost";

    /**
     * Preference keys inside PREF_FILE_MEMORY_BOOST. Changing a string value makes the data
     * already stored under the old key unreachable.
     */
    private static final String PREF_ITEM_REAL_CLEAN_TIME = "PREF_REAL_CLEAN_TIME";
    private static final String PREF_REAL_CLEAN_RESULT_PERCENT = "PREF_REAL_CLEAN_RESULT_PERCENT";
    private static final String PREF_ITEM_REAL_CLEAN_SESSION_END_TIME = "PREF_REAL_CLEAN_SESSION_END_TIME";
    private static final String PREF_ITEM_REAL_CLEAN_COUNT = "PREF_REAL_CLEAN_COUNT";
    private static final String PREF_ITEM_REAL_CLEAN_IN_CURRENT_SESSION = "PREF_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String PREF_ITEM_CLEAN_VALID_IN_CURRENT_SESSION = "PREF_CLEAN_VALID_IN_CURRENT_SESSION";
    /**
     * The ignore list is stored as one comma-joined string under this key. The same string is also
     * the Bundle key for the list returned by the get-ignore-list branch.
     */
    private static final String PREF_KEY_IGNORE_LIST = "PREF_KEY_IGNORE_LIST";
    private static final String PREF_KEY_LAST_CLEAN_SIZE = "PREF_LAST_CLEAN_SIZE";
    private static final String PREF_KEY_MEMORY_SIZE_BEFORE_CLEAN = "PREF_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String PREF_KEY_HAS_BOOSTED_TO_DONE = "PREF_KEY_HAS_BOOSTED_TO_DONE";

    /**
     * Bundle keys for arguments and results. A setter and its matching getter use the same key, so
     * a value keeps one name on both sides of the call.
     */
    private static final String EXTRA_MEMORY_REAL_CLEAN_TIME = "EXTRA_MEMORY_REAL_CLEAN_TIME";
    private static final String EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT = "EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    private static final String EXTRA_MEMORY_CLEAN_COUNT = "EXTRA_MEMORY_CLEAN_COUNT";
    private static final String EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION = "EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION = "EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    /**
     * Only the string value travels in the Bundle, so the mismatch with the constant's name has no
     * effect as long as both sides use this constant.
     */
    private static final String EXTRA_REAL_CLEAN_SESSION_END_TIME = "EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    private static final String EXTRA_APP_ADD_TO_IGNORE_LIST = "EXTRA_APP_ADD_TO_IGNORE_LIST";
    private static final String EXTRA_APP_REMOVE_FROM_IGNORE_LIST = "EXTRA_APP_REMOVE_FROM_IGNORE_LIST";
    private static final String EXTRA_LAST_CLEAN_SIZE = "EXTRA_LAST_CLEAN_SIZE";
    private static final String EXTRA_MEMORY_SIZE_BEFORE_CLEAN = "EXTRA_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String EXTRA_HAS_BOOSTED_TO_DONE = "EXTRA_HAS_BOOSTED_TO_DONE";

    /**
     * Method names that call() compares exactly with TextUtils.equals. A name that matches no
     * branch gets back an empty Bundle and changes nothing.
     */
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_TIME = "METHOD_SET_MEMORY_REAL_CLEAN_TIME";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_TIME = "METHOD_GET_MEMORY_REAL_CLEAN_TIME";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT = "METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT = "METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME = "METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME = "METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    private static final String METHOD_GET_MEMORY_BOOST_IGNORE_LIST = "METHOD_GET_MEMORY_BOOST_IGNORE_LIST";
    private static final String METHOD_ADD_MEMORY_BOOST_IGNORE_LIST = "METHOD_ADD_MEMORY_BOOST_IGNORE_LIST";
    private static final String METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST";
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_COUNT = "METHOD_SET_MEMORY_REAL_CLEAN_COUNT";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_COUNT = "METHOD_GET_MEMORY_REAL_CLEAN_COUNT";
    private static final String METHOD_SET_LAST_CLEANED_SIZE = "METHOD_SET_LAST_CLEANED_SIZE";
    private static final String METHOD_GET_LAST_CLEANED_SIZE = "METHOD_GET_LAST_CLEANED_SIZE";
    private static final String METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN = "METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN = "METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String METHOD_MARK_BOOSTED_TO_DONE = "METHOD_MARK_BOOSTED_TO_DONE";
    private static final String METHOD_HAS_BOOSTED_TO_DONE = "METHOD_HAS_BOOSTED_TO_DONE";

    private static Uri buildProviderUri(final Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".memory_boost/");
    }

    public MemoryBoostProvider() {
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; each call() branch opens the preference store when it needs it.
        return true;
    }

    /**
     * delete, insert, update, getType and query are all inert, so data can only move through
     * call().
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {

        return 0;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(final Uri uri) {

        return null;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {

        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The Bundle is returned in every case. Setter branches and unknown methods leave it
        // empty, and each getter branch adds exactly one entry.
        Bundle result = new Bundle();
        if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_TIME)) {
            // Setter branches read extras without a null check, so they need the argument Bundle
            // that the matching static helper always builds.
            long time = extras.getLong(EXTRA_MEMORY_REAL_CLEAN_TIME, 0L);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putLong(PREF_ITEM_REAL_CLEAN_TIME, time);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_TIME)) {
            long cleanTime = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getLong(PREF_ITEM_REAL_CLEAN_TIME, 0L);
            result.putLong(EXTRA_MEMORY_REAL_CLEAN_TIME, cleanTime);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT)) {
            // When no percentage has been stored, this returns 30.
            int percent = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getInt(PREF_REAL_CLEAN_RESULT_PERCENT, 30);
            result.putInt(EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT, percent);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT)) {
            // With no default given, a missing extra stores 0.
            int percent = extras.getInt(EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putInt(PREF_REAL_CLEAN_RESULT_PERCENT, percent);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME)) {
            long sessionEndTime = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getLong(PREF_ITEM_REAL_CLEAN_SESSION_END_TIME, 0L);
            result.putLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, sessionEndTime);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME)) {
            long sessionEndTime = extras.getLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, 0L);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putLong(PREF_ITEM_REAL_CLEAN_SESSION_END_TIME, sessionEndTime);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_BOOST_IGNORE_LIST)) {
            // An empty stored value still splits to one empty element, and the filter below drops
            // it. Examples: "" gives [], and "a,,b" gives [a, b].
            String list = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getString(PREF_KEY_IGNORE_LIST, "");
            String[] appList = list.split(",");
            ArrayList<String> ignoreList = new ArrayList<>();
            for (String app : appList) {
                if (!app.equals("")) {
                    ignoreList.add(app);
                }
            }
            // The result uses PREF_KEY_IGNORE_LIST as its key, which is exactly the key
            // getIgnoreList reads back.
            result.putStringArrayList(PREF_KEY_IGNORE_LIST, ignoreList);
        } else if (TextUtils.equals(method, METHOD_ADD_MEMORY_BOOST_IGNORE_LIST)) {
            ArrayList<String> apps = extras.getStringArrayList(EXTRA_APP_ADD_TO_IGNORE_LIST);
            // The lock covers a read-modify-write: the list is read through getIgnoreList, the new
            // names are merged, and the whole string is written back. The lock keeps two
            // overlapping calls on this provider instance from dropping each other's additions.
            synchronized (this) {
                ArrayList<String> ignoreList = getIgnoreList(getContext());
                for (String app : apps) {
                    // Names already present are skipped, so adding [b, c] to a stored "a,b" saves
                    // "a,b,c".
                    if (!ignoreList.contains(app)) {
                        ignoreList.add(app);
                    }
                }
                PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putString(PREF_KEY_IGNORE_LIST, TextUtils.join(",", ignoreList));
            }
        } else if (TextUtils.equals(method, METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST)) {
            String app = extras.getString(EXTRA_APP_REMOVE_FROM_IGNORE_LIST);
            synchronized (this) {
                ArrayList<String> ignoreList = getIgnoreList(getContext());
                // This removes the first equal entry; a name that is not in the list leaves it as
                // it was.
                ignoreList.remove(app);
                PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putString(PREF_KEY_IGNORE_LIST, TextUtils.join(",", ignoreList));
            }
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION)) {
            boolean valid = extras.getBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putBoolean(PREF_ITEM_CLEAN_VALID_IN_CURRENT_SESSION, valid);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION)) {
            boolean isValid = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getBoolean(PREF_ITEM_CLEAN_VALID_IN_CURRENT_SESSION, false);
            result.putBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, isValid);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION)) {
            // If the extra is missing, false is stored.
            boolean cleanning = extras.getBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, false);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putBoolean(PREF_ITEM_REAL_CLEAN_IN_CURRENT_SESSION, cleanning);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION)) {
            boolean isCleaning = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getBoolean(PREF_ITEM_REAL_CLEAN_IN_CURRENT_SESSION, false);
            result.putBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, isCleaning);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_COUNT)) {
            // The count is stored as given, not incremented, so callers must pass the new total.
            int count = extras.getInt(EXTRA_MEMORY_CLEAN_COUNT, 0);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putInt(PREF_ITEM_REAL_CLEAN_COUNT, count);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_COUNT)) {
            int count = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getInt(PREF_ITEM_REAL_CLEAN_COUNT, 0);
            result.putInt(EXTRA_MEMORY_CLEAN_COUNT, count);
        } else if (TextUtils.equals(method, METHOD_SET_LAST_CLEANED_SIZE)) {
            // A missing extra stores 0.
            long size = extras.getLong(EXTRA_LAST_CLEAN_SIZE);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putLong(PREF_KEY_LAST_CLEAN_SIZE, size);
        } else if (TextUtils.equals(method, METHOD_GET_LAST_CLEANED_SIZE)) {
            long size = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getLong(PREF_KEY_LAST_CLEAN_SIZE, 0L);
            result.putLong(EXTRA_LAST_CLEAN_SIZE, size);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN)) {
            long size = extras.getLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN);
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putLong(PREF_KEY_MEMORY_SIZE_BEFORE_CLEAN, size);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN)) {
            long size = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getLong(PREF_KEY_MEMORY_SIZE_BEFORE_CLEAN, 0L);
            result.putLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN, size);
        } else if (TextUtils.equals(method, METHOD_MARK_BOOSTED_TO_DONE)) {
            // This branch takes no arguments and always stores true; no branch in call() writes
            // this flag back to false.
            PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).putBoolean(PREF_KEY_HAS_BOOSTED_TO_DONE, true);
        } else if (TextUtils.equals(method, METHOD_HAS_BOOSTED_TO_DONE)) {
            boolean hasBoosted = PreferenceStore.getInstance(getContext(), PREF_FILE_MEMORY_BOOST).getBoolean(PREF_KEY_HAS_BOOSTED_TO_DONE, false);
            result.putBoolean(EXTRA_HAS_BOOSTED_TO_DONE, hasBoosted);
        }

        return result;
    }

    /**
     * Stamps the current wall-clock time. BoostPromoteRule measures its 30-minute gap from this
     * value.
     */
    public static void setRealCleanTime() {
        Bundle params = new Bundle();
        params.putLong(EXTRA_MEMORY_REAL_CLEAN_TIME, System.currentTimeMillis());
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_MEMORY_REAL_CLEAN_TIME, null, params);
    }

    /**
     * A null result gives 0, which callers cannot tell apart from a time that was never set.
     */
    public static long getMemoryRealCleanTime() {
        Bundle result = ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_GET_MEMORY_REAL_CLEAN_TIME, null, null);
        if (result == null) {
            return 0L;
        }
        return result.getLong(EXTRA_MEMORY_REAL_CLEAN_TIME);
    }

    /**
     * Stores the current wall-clock time as the session end, not a time chosen by the caller.
     */
    public static void setRealCleanSessionEndTime() {
        Bundle params = new Bundle();
        params.putLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, System.currentTimeMillis());
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME, null, params);
    }

    /**
     * Returns the time stored when the last real clean session ended.
     */
    public static long getRealCleanSessionEndTime() {
        Bundle result = ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME, null, null);
        // A null result gives 0, the same as the provider's default when nothing is stored.
        if (result == null) {
            return 0L;
        }
        return result.getLong(EXTRA_REAL_CLEAN_SESSION_END_TIME);
    }

    /**
     * Returns exactly what getRealCleanSessionEndTime returns.
     */
    public static long getLastRealCleanSessionEndTime() {
        return getRealCleanSessionEndTime();
    }

    /**
     * Unlike most helpers here, this one builds the URI from the given context instead of
     * AppContext.
     */
    public static void addAppToIgnoreList(Context context, ArrayList<String> apps) {
        Bundle params = new Bundle();
        params.putStringArrayList(EXTRA_APP_ADD_TO_IGNORE_LIST, apps);
        ProviderCaller.call(buildProviderUri(context), METHOD_ADD_MEMORY_BOOST_IGNORE_LIST, null, params);
    }

    public static void removeAppFromIgnoreList(Context context, String app) {
        Bundle params = new Bundle();
        params.putString(EXTRA_APP_REMOVE_FROM_IGNORE_LIST, app);
        ProviderCaller.call(buildProviderUri(context), METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST, null, params);
    }

    /**
     * The add and remove branches in call() also go through this method to read the current list
     * before changing it.
     */
    public static ArrayList<String> getIgnoreList(Context context) {
        Bundle result = ProviderCaller.call(buildProviderUri(context), METHOD_GET_MEMORY_BOOST_IGNORE_LIST, null, null);
        if (result == null) {
            return new ArrayList<>();
        }
        // The provider's ignore-list branch always fills this key, so a non-null result carries a
        // list, possibly empty.
        return result.getStringArrayList(PREF_KEY_IGNORE_LIST);
    }

    /**
     * Stores the given flag as is; nothing here clears it automatically.
     */
    public static void setRealCleanInCurrentSession(boolean isCleaning) {
        Bundle params = new Bundle();
        params.putBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, isCleaning);
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, null, params);
    }

    public static boolean isRealCleanInCurrentSession() {
        // A null result gives false.
        Bundle result = ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, null, null);
        if (result == null) {
            return false;
        }
        return result.getBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION);
    }

    /**
     * MemoryBoostCard hides itself while this flag is true.
     */
    public static void setCleanValidInCurrentSession(boolean valid) {
        Bundle params = new Bundle();
        params.putBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, valid);
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, null, params);
    }

    public static boolean isCleanValidInCurrentSession() {
        // A null result gives false, which lets MemoryBoostCard show.
        Bundle result = ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, null, null);
        if (result == null) {
            return false;
        }
        return result.getBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION);
    }

    /**
     * Replaces the stored count; the provider does not add to it.
     */
    public static void setMemoryCleanCount(int count) {
        Bundle params = new Bundle();
        params.putInt(EXTRA_MEMORY_CLEAN_COUNT, count);
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_MEMORY_REAL_CLEAN_COUNT, null, params);
    }

    public static int getRealCleanCount() {
        // A null result gives 0.
        Bundle result = ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_GET_MEMORY_REAL_CLEAN_COUNT, null, null);
        if (result == null) {
            return 0;
        }
        return result.getInt(EXTRA_MEMORY_CLEAN_COUNT);
    }


    /**
     * Replaces the stored size with the given value.
     */
    public static void setLastCleanedSize(long cleanedSize) {
        Bundle params = new Bundle();
        params.putLong(EXTRA_LAST_CLEAN_SIZE, cleanedSize);
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_LAST_CLEANED_SIZE, null, params);
    }

    public static long getLastCleanedSize() {
        // A null result gives 0, the same as the provider's default.
        Bundle result = ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_GET_LAST_CLEANED_SIZE, null, null);
        if (result == null) {
            return 0L;
        }
        return result.getLong(EXTRA_LAST_CLEAN_SIZE);
    }

    /**
     * The stored value is returned by the provider's METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN branch.
     */
    public static void setMemorySizeBeforeClean(long size) {
        Bundle params = new Bundle();
        params.putLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN, size);
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN, null, params);
    }

    /**
     * No argument Bundle is needed, because that branch reads no extras.
     */
    public static void markBoostedToDone() {
        ProviderCaller.call(buildProviderUri(AppContext.getContext()), METHOD_MARK_BOOSTED_TO_DONE, null, null);
    }

    /** When the app last alerted about memory (0 before the first alert). */
    public static long getLastAlertTime() {
        // Reads the preference file directly in the caller's process instead of going through
        // call(), under a key that is not among the constants above.
        return PreferenceStore.getInstance(AppContext.getContext(), PREF_FILE_MEMORY_BOOST).getLong("PREF_KEY_LAST_ALERT_TIME", 0L);
    }
}
