/*
 * Gives every process of the app one shared store for memory-boost state, kept in the preference
 * file named by PREFERENCE_NAME. The public static helpers pack a value into a Bundle and send it
 * with a method name through ProviderCaller to this provider's authority, then unpack the reply.
 * call() matches the method name, reads or writes the matching preference, and returns a Bundle.
 * Getters fall back to 0, false or an empty list when the call yields no Bundle. The table
 * operations are stubs, so call() is the only path that reaches the stored state.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.ProviderCaller;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;

public class NormalBoostProvider extends ContentProvider {

    /**
     * Serves no rows: query and getType return null, so clients reach this provider only by method
     * name through call().
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * Each setting uses three kinds of key: METHOD_ names select a branch in call(), EXTRA_ names
     * key the value inside request and reply Bundles, and PREF_ names key it in the preference
     * file. Renaming a PREF_ key means values stored under the old name are no longer found.
     */
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_TIME = "METHOD_SET_MEMORY_REAL_CLEAN_TIME";
    private static final String EXTRA_MEMORY_REAL_CLEAN_TIME = "EXTRA_MEMORY_REAL_CLEAN_TIME";
    private static final String PREF_REAL_CLEAN_TIME = "PREF_REAL_CLEAN_TIME";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_TIME = "METHOD_GET_MEMORY_REAL_CLEAN_TIME";
    /**
     * This class has no static helper for the result-percent pair; it is reached only by sending
     * these method names to call(), and its getter yields 30 until a value is stored.
     */
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT = "METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    private static final String EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT = "EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    private static final String PREF_REAL_CLEAN_RESULT_PERCENT = "PREF_REAL_CLEAN_RESULT_PERCENT";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT = "METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME = "METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    private static final String EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME = "EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME";
    private static final String PREF_REAL_CLEAN_SESSION_END_TIME = "PREF_REAL_CLEAN_SESSION_END_TIME";
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME = "METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME";

    private static final String METHOD_GET_MEMORY_BOOST_IGNORE_LIST = "METHOD_GET_MEMORY_BOOST_IGNORE_LIST";
    /**
     * This key is used twice: as the preference key for the comma-joined string, and as the Bundle
     * key of the list that the get branch returns and getIgnoreList reads.
     */
    private static final String PREF_KEY_IGNORE_LIST = "PREF_KEY_IGNORE_LIST";
    private static final String METHOD_ADD_MEMORY_BOOST_IGNORE_LIST = "METHOD_ADD_MEMORY_BOOST_IGNORE_LIST";
    private static final String EXTRA_APP_ADD_TO_IGNORE_LIST = "EXTRA_APP_ADD_TO_IGNORE_LIST";

    private static final String METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST = "METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST";
    private static final String EXTRA_APP_REMOVE_FROM_IGNORE_LIST = "EXTRA_APP_REMOVE_FROM_IGNORE_LIST";

    private static final String METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION = "EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String PREF_CLEAN_VALID_IN_CURRENT_SESSION = "PREF_CLEAN_VALID_IN_CURRENT_SESSION";

    private static final String METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION = "EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String PREF_REAL_CLEAN_IN_CURRENT_SESSION = "PREF_REAL_CLEAN_IN_CURRENT_SESSION";

    private static final String METHOD_SET_MEMORY_REAL_CLEAN_COUNT = "METHOD_SET_MEMORY_REAL_CLEAN_COUNT";
    /**
     * One extra key carries the count both ways, in set requests and in get replies.
     */
    private static final String EXTRA_MEMORY_CLEAN_COUNT = "EXTRA_MEMORY_CLEAN_COUNT";
    private static final String PREF_REAL_CLEAN_COUNT = "PREF_REAL_CLEAN_COUNT";
    private static final String METHOD_GET_MEMORY_REAL_CLEAN_COUNT = "METHOD_GET_MEMORY_REAL_CLEAN_COUNT";
    private static final String METHOD_SET_LAST_CLEANED_SIZE = "METHOD_SET_LAST_CLEANED_SIZE";
    private static final String EXTRA_LAST_CLEAN_SIZE = "EXTRA_LAST_CLEAN_SIZE";
    private static final String PREF_LAST_CLEAN_SIZE = "PREF_LAST_CLEAN_SIZE";
    private static final String METHOD_GET_LAST_CLEANED_SIZE = "METHOD_GET_LAST_CLEANED_SIZE";

    private static final String METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN = "METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String EXTRA_MEMORY_SIZE_BEFORE_CLEAN = "EXTRA_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String PREF_MEMORY_SIZE_BEFORE_CLEAN = "PREF_MEMORY_SIZE_BEFORE_CLEAN";
    private static final String METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN = "METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN";
    /**
     * Name of the preference file; each branch of call() opens PreferenceStore under this name.
     */
    private static final String PREFERENCE_NAME = "optimizer_memory_boost";

    /**
     * Returns the stamp written by setRealCleanTime, in epoch milliseconds. It is 0 when the call
     * yields no Bundle or nothing was stored yet, because the get branch defaults to 0L.
     */
    public static long getRealCleanTime() {
        Context context = HSApplication.getContext();
        Bundle data = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_REAL_CLEAN_TIME, null, null);
        if (data == null) {
            return 0;
        }
        return data.getLong(EXTRA_MEMORY_REAL_CLEAN_TIME);
    }

    /**
     * The time is taken in the caller's process from the wall clock, so it follows any change the
     * user makes to the device clock.
     */
    public static void setRealCleanTime() {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MEMORY_REAL_CLEAN_TIME, System.currentTimeMillis());
        ProviderCaller.call(getProviderUri(context), METHOD_SET_MEMORY_REAL_CLEAN_TIME, null, bundle);
    }

    /**
     * Returns the end time written by setRealCleanSessionEndTime, or 0 when no Bundle comes back
     * or nothing was stored yet.
     */
    public static long getRealCleanSessionEndTime() {
        Context context = HSApplication.getContext();
        Bundle data = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME, null, null);
        if (data == null) {
            return 0;
        }
        return data.getLong(EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME);
    }

    /**
     * The session receiver calls this at session end, and only when a real clean was flagged in
     * that session.
     */
    public static void setRealCleanSessionEndTime() {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME, System.currentTimeMillis());
        ProviderCaller.call(getProviderUri(context), METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME, null, bundle);
    }

    /**
     * Unlike the other helpers this one takes a Context, so call() can pass its own getContext()
     * when it reuses it. On a null Bundle it returns a new empty list. Changing the returned list
     * does not touch the stored string; only the add and remove requests rewrite it.
     */
    public static ArrayList<String> getIgnoreList(Context context) {
        Bundle data = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_BOOST_IGNORE_LIST, null, null);
        if (data == null) {
            return new ArrayList<>();
        }
        return data.getStringArrayList(PREF_KEY_IGNORE_LIST);
    }

    /**
     * The whole batch goes in one request. apps must be non-null, because call() iterates it
     * without a check.
     */
    public static void addToIgnoreList(Context context, ArrayList<String> apps) {
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_APP_ADD_TO_IGNORE_LIST, apps);
        ProviderCaller.call(getProviderUri(context), METHOD_ADD_MEMORY_BOOST_IGNORE_LIST, null, bundle);
    }

    /**
     * Removes one entry. An app that is not in the list leaves the list as it was, but the string
     * is still written back.
     */
    public static void removeFromIgnoreList(Context context, String app) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_APP_REMOVE_FROM_IGNORE_LIST, app);
        ProviderCaller.call(getProviderUri(context), METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST, null, bundle);
    }

    /**
     * Returns false both when the call yields no Bundle and when the flag was never set, so
     * callers cannot tell those cases apart.
     */
    public static boolean isCleanValidInCurrentSession() {
        Context context = HSApplication.getContext();
        Bundle bundle = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, null, null);
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION);
    }

    public static void setCleanValidInCurrentSession(boolean isCleanValid) {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, isCleanValid);
        ProviderCaller.call(getProviderUri(context), METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, null, bundle);
    }

    /**
     * The session receiver resets this flag to false at session start and end. It therefore reads
     * true only after a setRealCleanInCurrentSession(true) and before the next reset.
     */
    public static boolean isRealCleanInCurrentSession() {
        Context context = HSApplication.getContext();
        Bundle bundle = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, null, null);
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION);
    }

    public static void setRealCleanInCurrentSession(boolean isRealClean) {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, isRealClean);
        ProviderCaller.call(getProviderUri(context), METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, null, bundle);
    }

    public static int getRealCleanCount() {
        Context context = HSApplication.getContext();
        Bundle bundle = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_REAL_CLEAN_COUNT, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getInt(EXTRA_MEMORY_CLEAN_COUNT);
    }

    /**
     * Stores an absolute value, not an increment. A caller that wants to add one must first read
     * getRealCleanCount and then write the sum.
     */
    public static void setRealCleanCount(int count) {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MEMORY_CLEAN_COUNT, count);
        ProviderCaller.call(getProviderUri(context), METHOD_SET_MEMORY_REAL_CLEAN_COUNT, null, bundle);
    }

    /**
     * The value comes back in whatever unit was passed to setLastCleanedSize; nothing here
     * converts it.
     */
    public static long getLastCleanedSize() {
        Context context = HSApplication.getContext();
        Bundle bundle = ProviderCaller.call(getProviderUri(context), METHOD_GET_LAST_CLEANED_SIZE, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getLong(EXTRA_LAST_CLEAN_SIZE);
    }

    public static void setLastCleanedSize(long size) {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_LAST_CLEAN_SIZE, size);
        ProviderCaller.call(getProviderUri(context), METHOD_SET_LAST_CLEANED_SIZE, null, bundle);
    }

    /**
     * This value is written at session start from MemoryStatsUtils (total less available memory). Before the
     * first session it reads as 0.
     */
    public static long getSizeBeforeClean() {
        Context context = HSApplication.getContext();
        Bundle bundle = ProviderCaller.call(getProviderUri(context), METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN, null, null);
        if (bundle == null) {
            return 0;
        }
        return bundle.getLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN);
    }

    /**
     * Overwrites the previous value and keeps no history, so each session start replaces the one
     * before.
     */
    public static void setSizeBeforeClean(long size) {
        Context context = HSApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN, size);
        ProviderCaller.call(getProviderUri(context), METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN, null, bundle);
    }

    /**
     * insert, delete and update change nothing and report no change; all writes go through call().
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }

    // Reads and writes the boost state in preferences on behalf of callers in any process.
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A fresh reply Bundle is built for every request. It stays empty for set branches and for
        // an unmatched method name, so a client getter then reads its Bundle default of 0 or
        // false.
        final Bundle bundle = new Bundle();
        // Set branches read extras without a null check, so every set request must carry a Bundle.
        // Each static setter here builds one.
        if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_TIME)) {
            // If the extra is missing, 0 is stored, replacing the old time.
            long time = extras.getLong(EXTRA_MEMORY_REAL_CLEAN_TIME, 0);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putLong(PREF_REAL_CLEAN_TIME, time);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_TIME)) {
            long time = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getLong(PREF_REAL_CLEAN_TIME, 0L);
            bundle.putLong(EXTRA_MEMORY_REAL_CLEAN_TIME, time);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT)) {
            bundle.putInt(EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT, PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getInt(PREF_REAL_CLEAN_RESULT_PERCENT, 30));
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT)) {
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putInt(PREF_REAL_CLEAN_RESULT_PERCENT, extras.getInt(EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT));
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME)) {
            long time = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getLong(PREF_REAL_CLEAN_SESSION_END_TIME, 0L);
            bundle.putLong(EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME, time);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME)) {
            long time = extras.getLong(EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME, 0L);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putLong(PREF_REAL_CLEAN_SESSION_END_TIME, time);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_BOOST_IGNORE_LIST)) {
            // The list is kept as one comma-joined string, so an entry must not contain a comma,
            // or it comes back as two entries.
            String ignoreListStr = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getString(PREF_KEY_IGNORE_LIST, "");
            // Example: "a,,b" splits into a, an empty piece and b; the loop drops the empty piece,
            // giving [a, b]. A blank stored value splits into one empty piece and gives an empty
            // list.
            String[] ignoreListArray = ignoreListStr.split(",");
            ArrayList<String> ignoreList = new ArrayList<>();
            for (String ignoredApp : ignoreListArray) {
                if (!ignoredApp.equals("")) {
                    ignoreList.add(ignoredApp);
                }
            }
            bundle.putStringArrayList(PREF_KEY_IGNORE_LIST, ignoreList);
        } else if (TextUtils.equals(method, METHOD_ADD_MEMORY_BOOST_IGNORE_LIST)) {
            final ArrayList<String> apps = extras.getStringArrayList(EXTRA_APP_ADD_TO_IGNORE_LIST);
            // The current list is read by calling back through ProviderCaller into this same
            // provider, not from the preference directly. If that round trip yields no Bundle, the
            // list starts empty, and the write below stores only the new apps.
            ArrayList<String> ignoreList = getIgnoreList(getContext());
            // Example: stored [a, b] and apps [b, c, c] give [a, b, c], written as "a,b,c".
            // contains checks the growing list, so repeats within apps are dropped as well, and
            // the order of first appearance is kept.
            for (final String app : apps) {
                if (!ignoreList.contains(app)) {
                    ignoreList.add(app);
                }
            }
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putString(PREF_KEY_IGNORE_LIST, TextUtils.join(",", ignoreList));
        } else if (TextUtils.equals(method, METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST)) {
            final String app = extras.getString(EXTRA_APP_REMOVE_FROM_IGNORE_LIST);
            ArrayList<String> ignoreList = getIgnoreList(getContext());
            // ArrayList.remove(Object) drops only the first equal entry and does nothing if none
            // matches. The add branch never stores duplicates, so one removal clears the app.
            ignoreList.remove(app);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putString(PREF_KEY_IGNORE_LIST, TextUtils.join(",", ignoreList));
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION)) {
            boolean isCleanValid = extras.getBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putBoolean(PREF_CLEAN_VALID_IN_CURRENT_SESSION, isCleanValid);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION)) {
            boolean isCleanValid = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getBoolean(PREF_CLEAN_VALID_IN_CURRENT_SESSION, false);
            bundle.putBoolean(EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION, isCleanValid);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION)) {
            boolean isRealClean = extras.getBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, false);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putBoolean(PREF_REAL_CLEAN_IN_CURRENT_SESSION, isRealClean);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION)) {
            boolean isRealClean = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getBoolean(PREF_REAL_CLEAN_IN_CURRENT_SESSION, false);
            bundle.putBoolean(EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION, isRealClean);
        }  else if (TextUtils.equals(method, METHOD_SET_MEMORY_REAL_CLEAN_COUNT)) {
            int count = extras.getInt(EXTRA_MEMORY_CLEAN_COUNT, 0);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putInt(PREF_REAL_CLEAN_COUNT, count);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_REAL_CLEAN_COUNT)) {
            int count = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getInt(PREF_REAL_CLEAN_COUNT, 0);
            bundle.putInt(EXTRA_MEMORY_CLEAN_COUNT, count);
        } else if (TextUtils.equals(method, METHOD_SET_LAST_CLEANED_SIZE)) {
            // getLong with no default yields 0 when the extra is absent, so a set request without
            // a size stores 0.
            long cleanSize = extras.getLong(EXTRA_LAST_CLEAN_SIZE);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putLong(PREF_LAST_CLEAN_SIZE, cleanSize);
        } else if (TextUtils.equals(method, METHOD_GET_LAST_CLEANED_SIZE)) {
            long cleanSize = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getLong(PREF_LAST_CLEAN_SIZE, 0L);
            bundle.putLong(EXTRA_LAST_CLEAN_SIZE, cleanSize);
        } else if (TextUtils.equals(method, METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN)) {
            final long beforeCleanSize = extras.getLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN);
            PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).putLong(PREF_MEMORY_SIZE_BEFORE_CLEAN, beforeCleanSize);
        } else if (TextUtils.equals(method, METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN)) {
            long beforeCleanSize = PreferenceStore.getInstance(getContext(), PREFERENCE_NAME).getLong(PREF_MEMORY_SIZE_BEFORE_CLEAN, 0L);
            bundle.putLong(EXTRA_MEMORY_SIZE_BEFORE_CLEAN, beforeCleanSize);
        }

        return bundle;
    }

    /**
     * Nothing needs setting up here; each request opens the preference store on demand through
     * getContext().
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    private static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".memory_boost" + '/');
    }
}
