package com.bridazo.test.module.batterysaver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/**
 * Holds the battery saver state in one process: the static getters and setters go through
 * {@link #call(String, String, Bundle)}, which reads and writes the provider's preferences.
 */
public class BatterySaverContentProvider extends ContentProvider {

    private static final String METHOD_GET = "METHOD_GET";
    private static final String METHOD_PUT = "METHOD_PUT";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";

    private static final String PREF_KEY_LAST_SESSION_END_TIME = "PREF_KEY_LAST_SESSION_END_TIME";
    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    // The detail page sets both flags after hibernating apps; the session receiver reads the
    // first as "the optimization still counts" and the second as "an optimizing session is open".
    private static final String PREF_KEY_OPTIMIZED = "PREF_KEY_OPTIMIZED";
    private static final String PREF_KEY_RECENTLY_OPTIMIZED = "PREF_KEY_RECENTLY_OPTIMIZED";
    private static final String PREF_KEY_LAST_OPTIMIZE_TIME = "PREF_KEY_LAST_OPTIMIZE_TIME";
    private static final String PREF_KEY_SAVED_TIME_TEXT = "PREF_KEY_SAVED_TIME_TEXT";
    private static final String PREF_KEY_DETAIL_PAGE_LEAVE_TIME = "PREF_KEY_DETAIL_PAGE_LEAVE_TIME";
    private static final String PREF_FILE_NAME = "optimizer_battery_saver";

    private static Uri getUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".battery_saver/");
    }

    private static Bundle callProvider(String method, String key, Bundle extras) {
        return HSApplication.getContext().getContentResolver().call(getUri(), method, key, extras);
    }

    private static Object get(String key) {
        Bundle result = callProvider(METHOD_GET, key, null);
        return result == null ? null : result.get(EXTRA_VALUE);
    }

    private static long getLong(String key) {
        Object value = get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    private static boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    private static void put(String key, long value) {
        Bundle extras = new Bundle();
        extras.putLong(EXTRA_VALUE, value);
        callProvider(METHOD_PUT, key, extras);
    }

    private static void put(String key, boolean value) {
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_VALUE, value);
        callProvider(METHOD_PUT, key, extras);
    }

    public static long getLastSessionEndTime() {
        return getLong(PREF_KEY_LAST_SESSION_END_TIME);
    }

    public static void setLastSessionEndTime(long time) {
        put(PREF_KEY_LAST_SESSION_END_TIME, time);
    }

    public static void setReturnedWithinInterval(boolean returned) {
        put(PREF_KEY_OPTIMIZED, returned);
    }

    public static boolean isSessionEndPending() {
        return getBoolean(PREF_KEY_RECENTLY_OPTIMIZED);
    }

    public static void setSessionEndPending(boolean pending) {
        put(PREF_KEY_RECENTLY_OPTIMIZED, pending);
    }

    public static long getLastScanTime() {
        return getLong(PREF_KEY_LAST_SCAN_TIME);
    }

    public static void setOptimized(boolean optimized) {
        put(PREF_KEY_OPTIMIZED, optimized);
    }

    public static void setRecentlyOptimized(boolean recentlyOptimized) {
        put(PREF_KEY_RECENTLY_OPTIMIZED, recentlyOptimized);
    }

    public static void setLastOptimizeTime(long time) {
        put(PREF_KEY_LAST_OPTIMIZE_TIME, time);
    }

    public static void setSavedTimeText(String text) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_VALUE, text);
        callProvider(METHOD_PUT, PREF_KEY_SAVED_TIME_TEXT, extras);
    }

    public static void setDetailPageLeaveTime(long time) {
        put(PREF_KEY_DETAIL_PAGE_LEAVE_TIME, time);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {
        SharedPreferences prefs = getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        Bundle result = new Bundle();
        if (METHOD_GET.equals(method)) {
            Object value = prefs.getAll().get(key);
            if (value instanceof Long) {
                result.putLong(EXTRA_VALUE, (Long) value);
            } else if (value instanceof Boolean) {
                result.putBoolean(EXTRA_VALUE, (Boolean) value);
            } else if (value instanceof String) {
                result.putString(EXTRA_VALUE, (String) value);
            }
        } else if (METHOD_PUT.equals(method) && extras != null) {
            Object value = extras.get(EXTRA_VALUE);
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, (String) value);
            }
            editor.apply();
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
