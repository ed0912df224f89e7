/*
 * Reads and writes settings for one preferences file with no in-memory cache. For the package's
 * default file (package name plus "_preferences") each operation is sent through
 * RemoteCallClient.call to the provider URI, with a method name ending in _STABLE and a Bundle
 * holding the file name, key and value; for any other file it calls the local SharedPreferences
 * handle directly. putFloat and the ViaProvider methods use the provider for every file. Local
 * writes use apply(), so they return before the disk write finishes, and every local call passes
 * the file name to checkUsage first.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ProviderPreferences extends BasePreferences {
    private static final String TAG = ProviderPreferences.class.getSimpleName();
    private Context appContext;
    private String prefsName;
    private SharedPreferences prefs;
    /**
     * One shared instance for both getInstance overloads; whichever overload runs first chooses
     * the context it is built with.
     */
    private static volatile ProviderPreferences preferences;
    private String packageName;

    /**
     * Default-file constructor, used only by the singleton, so that instance always takes the
     * provider path.
     */
    private ProviderPreferences(Context context) {
        this.prefsName = context.getPackageName() + "_preferences";
        this.packageName = context.getPackageName();
        this.appContext = context.getApplicationContext();
        // Mode 0 is MODE_PRIVATE; the handle is opened even though the default file is served by
        // the provider.
        this.prefs = context.getSharedPreferences(this.prefsName, 0);
    }


    private ProviderPreferences(Context context, String prefsName) {
        this.prefsName = prefsName;
        this.packageName = context.getPackageName();
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(this.prefsName, 0);
    }


    /**
     * Takes its context from ServiceRegistry.getContext(); if getInstance(Context) already built
     * the singleton, that instance is returned unchanged.
     */
    public static PreferencesApi getInstance() {
        if (preferences == null) {
            synchronized (ProviderPreferences.class) {
                if (preferences == null) {
                    preferences = new ProviderPreferences(ServiceRegistry.getContext());
                }
            }
        }
        return preferences;
    }

    /**
     * Returns a new instance on every call; with a name other than the default it works on the
     * local file only.
     */
    public static ProviderPreferences getNamed(Context context, String prefName) {
        return new ProviderPreferences(context, prefName);
    }

    public static PreferencesApi getInstance(Context context) {
        if (preferences == null) {
            synchronized (ProviderPreferences.class) {
                if (preferences == null) {
                    preferences = new ProviderPreferences(context);
                }
            }
        }
        return preferences;
    }


    @Override
    public final int getInt(String key, int defaultValue) {
        // Provider for the default file, a direct SharedPreferences read otherwise; no lock is
        // taken on either path.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            return getIntViaProvider(key, defaultValue);
        }
        checkUsage(this.prefsName, false, "should use getIntInterProcess() instead");
        return this.prefs.getInt(key, defaultValue);
    }


    @Override
    public final long getLong(String key, long defaultValue) {
        // Same dispatch as getInt, for long values.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            return getLongViaProvider(key, defaultValue);
        }
        checkUsage(this.prefsName, false, "should use getLongInterProcess() instead");
        return this.prefs.getLong(key, defaultValue);
    }


    @Override
    public final String getString(String key, String defaultValue) {
        // Same dispatch as getInt; a stored null or a missing key gives defaultValue.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            return getStringViaProvider(key, defaultValue);
        }
        checkUsage(this.prefsName, false, "should use getStringInterProcess() instead");
        return this.prefs.getString(key, defaultValue);
    }

    @Override
    public final void clear() {
        // Default file: one remote clear. Other files: a local clear with apply(), which updates
        // SharedPreferences' memory copy at once and writes to disk later.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            checkUsage(this.prefsName, true, "should use clear() instead");
            Bundle args = new Bundle();
            args.putString("EXTRA_FILE_NAME", this.prefsName);
            RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_CLEAR_STABLE", null, args);
        } else {
            checkUsage(this.prefsName, false, "should use clearInterProcess() instead");
            this.prefs.edit().clear().apply();
        }
    }


    @Override
    public final void putFloat(String key, float value) {
        // Always uses the provider, whatever the file name.
        checkUsage(this.prefsName, true, "should use putFloat() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putFloat("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_FLOAT_STABLE", null, args);
    }


    @Override
    public final boolean contains(String key) {
        // Provider for the default file, otherwise SharedPreferences.contains on the local file.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            return containsViaProvider(key);
        }
        checkUsage(this.prefsName, false, "should use containsInterProcess() instead");
        return this.prefs.contains(key);
    }


    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        // Same dispatch as getInt, for boolean values.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            return getBooleanViaProvider(key, defaultValue);
        }
        checkUsage(this.prefsName, false, "should use getBooleanInterProcess() instead");
        return this.prefs.getBoolean(key, defaultValue);
    }


    /**
     * Sends the file name, key and default. A null reply or a missing EXTRA_VALUE both give
     * defaultValue.
     */
    @Override
    public final int getIntViaProvider(String key, int defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getInt() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_INT_STABLE", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getInt("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    /**
     * Same request shape as getIntViaProvider, carrying a long default.
     */
    @Override
    public final long getLongViaProvider(String key, long defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getLong() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_LONG_STABLE", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getLong("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    /**
     * Bundle.getString(key, default) also returns the default when the stored value is null.
     */
    @Override
    public final String getStringViaProvider(String key, String defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getString() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putString("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_STRING_STABLE", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getString("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    @Override
    public final boolean containsViaProvider(String key) {
        checkUsage(this.prefsName, true, "should use contains() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_CONTAINS_STABLE", null, args);
        // Reads the boolean stored under the key's own name in the reply; a null reply gives
        // false.
        return (result != null ? result : null) != null && result.getBoolean(key);
    }


    @Override
    public final boolean getBooleanViaProvider(String key, boolean defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getBoolean() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_BOOLEAN_STABLE", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getBoolean("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    @Override
    public final void remove(String str) {
        // The default file is removed remotely; any other file loses the key locally through
        // apply().
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            checkUsage(this.prefsName, true, "should use remove() instead");
            Bundle args = new Bundle();
            args.putString("EXTRA_FILE_NAME", this.prefsName);
            args.putString("EXTRA_KEY", str);
            RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_REMOVE_STABLE", null, args);
        } else {
            checkUsage(this.prefsName, false, "should use removeInterProcess() instead");
            this.prefs.edit().remove(str).apply();
        }
    }


    /**
     * Local path: apply() returns before the disk write, yet getInt on this object straight after
     * already sees the new value through SharedPreferences' memory copy.
     */
    @Override
    public final void putInt(String key, int value) {
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            putIntViaProvider(key, value);
        } else {
            checkUsage(this.prefsName, false, "should use putIntInterProcess() instead");
            this.prefs.edit().putInt(key, value).apply();
        }
    }


    @Override
    public final void putLong(String key, long value) {
        // Same dispatch as putInt, for long values.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            putLongViaProvider(key, value);
        } else {
            checkUsage(this.prefsName, false, "should use putLongInterProcess() instead");
            this.prefs.edit().putLong(key, value).apply();
        }
    }


    @Override
    public final void putString(String key, String value) {
        // Same dispatch as putInt; on the local path SharedPreferences treats a null value as
        // removing the key.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            putStringViaProvider(key, value);
        } else {
            checkUsage(this.prefsName, false, "should use putStringInterProcess() instead");
            this.prefs.edit().putString(key, value).apply();
        }
    }


    @Override
    public final void putBoolean(String key, boolean value) {
        // Same dispatch as putInt, for boolean values.
        if (this.prefsName.equals(this.packageName + "_preferences")) {
            putBooleanViaProvider(key, value);
        } else {
            checkUsage(this.prefsName, false, "should use putBooleanInterProcess() instead");
            this.prefs.edit().putBoolean(key, value).apply();
        }
    }


    /**
     * Takes no default: 0.0f is sent, and it is also returned when the reply is null or lacks
     * EXTRA_VALUE.
     */
    @Override
    public final float getFloatViaProvider(String key) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getFloat() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putFloat("EXTRA_DEFAULT_VALUE", 0.0f);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_FLOAT_STABLE", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getFloat("EXTRA_VALUE", 0.0f) : 0.0f;
    }


    /**
     * Remote put used both by putInt for the default file and by callers directly for any file
     * name.
     */
    @Override
    public final void putIntViaProvider(String key, int value) {
        checkUsage(this.prefsName, true, "should use putInt() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putInt("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_INT_STABLE", null, args);
    }


    /**
     * Remote put with a long value; the reply is not read.
     */
    @Override
    public final void putLongViaProvider(String key, long value) {
        checkUsage(this.prefsName, true, "should use putLong() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putLong("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_LONG_STABLE", null, args);
    }


    /**
     * Remote put with a String value, possibly null; the reply is not read.
     */
    @Override
    public final void putStringViaProvider(String key, String value) {
        checkUsage(this.prefsName, true, "should use putString() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putString("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_STRING_STABLE", null, args);
    }


    /**
     * Remote put with a boolean value; the reply is not read.
     */
    @Override
    public final void putBooleanViaProvider(String key, boolean value) {
        checkUsage(this.prefsName, true, "should use putBoolean() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putBoolean("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_BOOLEAN_STABLE", null, args);
    }
}
