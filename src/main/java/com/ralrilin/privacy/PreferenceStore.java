package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.commons.preference.PreferenceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file. Every write is announced under
 * content://&lt;package&gt;.framework_preference/&lt;file&gt;/&lt;key&gt;, the URI that
 * the framework's PreferenceProvider notifies, so observers in any process see it. Outside the
 * main process (the ":work" process) values are read and written through that provider, in the
 * main process, so both processes see one store.
 */
public class PreferenceStore {

    private static final String DEFAULT_FILE = "framework_default";
    private static final Map<String, PreferenceStore> STORES = new HashMap<>();

    private final Context context;
    private final String fileName;
    private final SharedPreferences sharedPreferences;
    public final PreferenceStore prefs = this;

    private PreferenceStore(Context context, String fileName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.fileName = fileName;
        this.sharedPreferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context, String fileName) {
        PreferenceStore store = STORES.get(fileName);
        if (store == null || store.context != context.getApplicationContext() && store.context != context) {
            store = new PreferenceStore(context, fileName);
            STORES.put(fileName, store);
        }
        return store;
    }

    public static PreferenceStore get(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore open(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore of(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore of(Context context) {
        return getInstance(context, DEFAULT_FILE);
    }

    public static PreferenceStore getPreferences(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore getStore(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore create(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore getEditor(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore getDefault() {
        return of(AppContext.getContext());
    }

    public static Uri getUri(Context context, String fileName, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_preference/" + fileName + "/" + key);
    }

    /** Calls the observer whenever the key of the file changes. */
    public static void registerObserver(ContentObserver observer, String fileName, String key) {
        Context context = AppContext.getContext();
        context.getContentResolver().registerContentObserver(getUri(context, fileName, key), false, observer);
    }

    public static void unregisterObserver(ContentObserver observer) {
        AppContext.getContext().getContentResolver().unregisterContentObserver(observer);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    private void changed(String key) {
        context.getContentResolver().notifyChange(getUri(context, fileName, key), null);
    }

    /** Whether this process reaches the store through PreferenceProvider. */
    private static boolean remote() {
        return !AppContext.isMainProcess();
    }

    /** The provider's answer to a method on a key of this file; the provider notifies its writes. */
    private Bundle call(String method, String key, Bundle extras) {
        extras.putString("EXTRA_FILE_NAME", fileName);
        extras.putString("EXTRA_KEY", key);
        Bundle result = context.getContentResolver().call(PreferenceProvider.getContentUri(context), method, null, extras);
        return result != null ? result : new Bundle();
    }

    public boolean contains(String key) {
        if (remote()) {
            return call("METHOD_CONTAINS", key, new Bundle()).getBoolean(key);
        }
        return sharedPreferences.contains(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);
            return call("METHOD_GET_BOOLEAN", key, extras).getBoolean("EXTRA_VALUE", defaultValue);
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
            return call("METHOD_GET_INT", key, extras).getInt("EXTRA_VALUE", defaultValue);
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
            return call("METHOD_GET_LONG", key, extras).getLong("EXTRA_VALUE", defaultValue);
        }
        return sharedPreferences.getLong(key, defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public float getFloat(String key) {
        if (remote()) {
            return call("METHOD_GET_FLOAT", key, new Bundle()).getFloat("EXTRA_VALUE");
        }
        return sharedPreferences.getFloat(key, 0f);
    }

    public String getString(String key, String defaultValue) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putString("EXTRA_DEFAULT_VALUE", defaultValue);
            return call("METHOD_GET_STRING", key, extras).getString("EXTRA_VALUE", defaultValue);
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putBoolean("EXTRA_VALUE", value);
            call("METHOD_PUT_BOOLEAN", key, extras);
            return;
        }
        sharedPreferences.edit().putBoolean(key, value).apply();
        changed(key);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void writeBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void storeBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putInt("EXTRA_VALUE", value);
            call("METHOD_PUT_INT", key, extras);
            return;
        }
        sharedPreferences.edit().putInt(key, value).apply();
        changed(key);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void writeInt(String key, int value) {
        putInt(key, value);
    }

    public void putIntNow(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putLong("EXTRA_VALUE", value);
            call("METHOD_PUT_LONG", key, extras);
            return;
        }
        sharedPreferences.edit().putLong(key, value).apply();
        changed(key);
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public void saveLong(String key, long value) {
        putLong(key, value);
    }

    public void writeLong(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void putLongNow(String key, long value) {
        putLong(key, value);
    }

    public void putFloat(String key, float value) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putFloat("EXTRA_VALUE", value);
            call("METHOD_PUT_FLOAT", key, extras);
            return;
        }
        sharedPreferences.edit().putFloat(key, value).apply();
        changed(key);
    }

    public void putString(String key, String value) {
        if (remote()) {
            Bundle extras = new Bundle();
            extras.putString("EXTRA_VALUE", value);
            call("METHOD_PUT_STRING", key, extras);
            return;
        }
        sharedPreferences.edit().putString(key, value).apply();
        changed(key);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void remove(String key) {
        if (remote()) {
            call("METHOD_REMOVE", key, new Bundle());
            return;
        }
        sharedPreferences.edit().remove(key).apply();
        changed(key);
    }
}
