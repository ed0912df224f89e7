/*
 * Serves reads and writes on this app's SharedPreferences files to callers through
 * ContentProvider.call. Each call names a preferences file under EXTRA_FILE_NAME and an operation
 * as the method string. call() maps the string to an action code and runs that action on the file.
 * Read results go back in the Bundle under EXTRA_VALUE, while contains answers under the queried
 * key itself. Every put, remove and clear fires a change notification on a per-key URI below
 * getContentUri, which observers can register for.
 */
package com.tormerio.commons.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

import com.ralrilin.privacy.Logger;

/**
 * Lets another process operate on shared preferences.
 */
public class PreferenceProvider extends ContentProvider {

    /**
     * These are Bundle keys shared with callers, so both sides must use the same strings.
     */
    private static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_DEFAULT_VALUE = "EXTRA_DEFAULT_VALUE";

    private static final String METHOD_CONTAINS = "METHOD_CONTAINS";
    private static final String METHOD_CLEAR = "METHOD_CLEAR";
    private static final String METHOD_REMOVE = "METHOD_REMOVE";
    private static final String METHOD_GET_INT = "METHOD_GET_INT";
    private static final String METHOD_GET_STRING = "METHOD_GET_STRING";
    private static final String METHOD_GET_LONG = "METHOD_GET_LONG";
    private static final String METHOD_GET_FLOAT = "METHOD_GET_FLOAT";
    private static final String METHOD_GET_BOOLEAN = "METHOD_GET_BOOLEAN";
    private static final String METHOD_PUT_INT = "METHOD_PUT_INT";
    private static final String METHOD_PUT_STRING = "METHOD_PUT_STRING";
    private static final String METHOD_PUT_LONG = "METHOD_PUT_LONG";
    private static final String METHOD_PUT_FLOAT = "METHOD_PUT_FLOAT";
    private static final String METHOD_PUT_BOOLEAN = "METHOD_PUT_BOOLEAN";

    /**
     * Dispatch happens in two stages: the method string becomes one of these codes, and the codes
     * then select the operation. ACTION_UNKNOWN matches no case in the second switch, so an
     * unknown method returns an empty Bundle.
     */
    private static final int ACTION_UNKNOWN = -1;
    private static final int ACTION_CONTAINS = 0;
    private static final int ACTION_CLEAR = 1;
    private static final int ACTION_REMOVE = 2;
    private static final int ACTION_GET_INT = 3;
    private static final int ACTION_GET_STRING = 4;
    private static final int ACTION_GET_LONG = 5;
    private static final int ACTION_GET_FLOAT = 6;
    private static final int ACTION_GET_BOOLEAN = 7;
    private static final int ACTION_PUT_INT = 8;
    private static final int ACTION_PUT_STRING = 9;
    private static final int ACTION_PUT_LONG = 10;
    private static final int ACTION_PUT_FLOAT = 11;
    private static final int ACTION_PUT_BOOLEAN = 12;

    private static final String TAG = PreferenceProvider.class.getSimpleName();
    /**
     * The URI is cached on first use, and later calls return it whatever Context they pass.
     */
    private static Uri contentUri;

    public static Uri getContentUri(Context context) {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + context.getPackageName() + ".framework_preference");
        }
        return contentUri;
    }

    public PreferenceProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private void notifyChange2(String perferenceName, String key) {
        /*
         * To use this feature, you can implement ContentObserver and call registerContentObserver.
         * Don't forget to call unregisterContentObserver when you no longer need callbacks.
         */
        Uri uri = Uri.parse(getContentUri(getContext()).toString() + "/" + perferenceName + "/" + key);
        getContext().getContentResolver().notifyChange(uri, null);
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
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String name, Bundle extras) {
        // getContext() is null before the provider is attached, and in that case callers receive
        // null instead of a Bundle.
        if (getContext() == null) {
            return null;
        }

        Bundle result = new Bundle();
        // The file name is read before dispatch, so the extras must be non-null for every method,
        // including unknown ones.
        String prefName = extras.getString(EXTRA_FILE_NAME);
        SharedPreferences sharedPrefs = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        int action;
        switch (method) {
            case METHOD_CONTAINS:
                action = ACTION_CONTAINS;
                break;
            case METHOD_CLEAR:
                action = ACTION_CLEAR;
                break;
            case METHOD_REMOVE:
                action = ACTION_REMOVE;
                break;
            case METHOD_GET_INT:
                action = ACTION_GET_INT;
                break;
            case METHOD_GET_STRING:
                action = ACTION_GET_STRING;
                break;
            case METHOD_GET_LONG:
                action = ACTION_GET_LONG;
                break;
            case METHOD_GET_FLOAT:
                action = ACTION_GET_FLOAT;
                break;
            case METHOD_GET_BOOLEAN:
                action = ACTION_GET_BOOLEAN;
                break;
            case METHOD_PUT_INT:
                action = ACTION_PUT_INT;
                break;
            case METHOD_PUT_STRING:
                action = ACTION_PUT_STRING;
                break;
            case METHOD_PUT_LONG:
                action = ACTION_PUT_LONG;
                break;
            case METHOD_PUT_FLOAT:
                action = ACTION_PUT_FLOAT;
                break;
            case METHOD_PUT_BOOLEAN:
                action = ACTION_PUT_BOOLEAN;
                break;
            default:
                action = ACTION_UNKNOWN;
                break;
        }

        String key;
        switch (action) {
            case ACTION_CONTAINS:
                // The contains answer is stored under the queried key rather than under
                // EXTRA_VALUE; for example, key volume returns {volume=true}.
                key = extras.getString(EXTRA_KEY);
                result.putBoolean(key, sharedPrefs.contains(key));
                break;
            case ACTION_CLEAR:
                Logger.i(TAG, prefName + " - provider clear from SP");
                // The keys are collected before clearing, so each cleared key gets its own
                // notification afterward. An empty file is cleared without any notifications.
                Set<String> clearedKeys = sharedPrefs.getAll().keySet();
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously, so notifications can fire before the disk write finishes.
                sharedPrefs.edit().clear().apply();
                for (String clearedKey : clearedKeys) {
                    notifyChange2(prefName, clearedKey);
                }
                break;
            case ACTION_REMOVE:
                key = extras.getString(EXTRA_KEY);
                sharedPrefs.edit().remove(key).apply();
                notifyChange2(prefName, key);
                break;
            case ACTION_GET_INT:
                // Each getter falls back to EXTRA_DEFAULT_VALUE, and a missing default reads as 0,
                // null, 0L, 0f or false. If the stored value has a different type, the
                // SharedPreferences getter throws ClassCastException.
                result.putInt(EXTRA_VALUE, sharedPrefs.getInt(extras.getString(EXTRA_KEY), extras.getInt(EXTRA_DEFAULT_VALUE)));
                break;
            case ACTION_GET_STRING:
                result.putString(EXTRA_VALUE, sharedPrefs.getString(extras.getString(EXTRA_KEY), extras.getString(EXTRA_DEFAULT_VALUE)));
                break;
            case ACTION_GET_LONG:
                result.putLong(EXTRA_VALUE, sharedPrefs.getLong(extras.getString(EXTRA_KEY), extras.getLong(EXTRA_DEFAULT_VALUE)));
                break;
            case ACTION_GET_FLOAT:
                result.putFloat(EXTRA_VALUE, sharedPrefs.getFloat(extras.getString(EXTRA_KEY), extras.getFloat(EXTRA_DEFAULT_VALUE)));
                break;
            case ACTION_GET_BOOLEAN:
                result.putBoolean(EXTRA_VALUE, sharedPrefs.getBoolean(extras.getString(EXTRA_KEY), extras.getBoolean(EXTRA_DEFAULT_VALUE)));
                break;
            case ACTION_PUT_INT:
                // If EXTRA_VALUE is missing, the type's zero value is stored. Each put notifies
                // only its own key, after apply().
                key = extras.getString(EXTRA_KEY);
                sharedPrefs.edit().putInt(key, extras.getInt(EXTRA_VALUE)).apply();
                notifyChange2(prefName, key);
                break;
            case ACTION_PUT_STRING:
                key = extras.getString(EXTRA_KEY);
                // A null string value acts like remove, so a missing EXTRA_VALUE deletes the key
                // instead of storing a string.
                sharedPrefs.edit().putString(key, extras.getString(EXTRA_VALUE)).apply();
                notifyChange2(prefName, key);
                break;
            case ACTION_PUT_LONG:
                key = extras.getString(EXTRA_KEY);
                sharedPrefs.edit().putLong(key, extras.getLong(EXTRA_VALUE)).apply();
                notifyChange2(prefName, key);
                break;
            case ACTION_PUT_FLOAT:
                key = extras.getString(EXTRA_KEY);
                sharedPrefs.edit().putFloat(key, extras.getFloat(EXTRA_VALUE)).apply();
                notifyChange2(prefName, key);
                break;
            case ACTION_PUT_BOOLEAN:
                key = extras.getString(EXTRA_KEY);
                sharedPrefs.edit().putBoolean(key, extras.getBoolean(EXTRA_VALUE)).apply();
                notifyChange2(prefName, key);
                break;
        }

        // Writes, removes, clears and unknown methods all return an empty Bundle; only contains
        // and the getters fill it.
        return result;
    }

}
