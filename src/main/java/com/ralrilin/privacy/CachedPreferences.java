/*
 * Stores key-value settings for one named preferences file, choosing per call between a remote
 * provider call and a local SharedPreferences file. When the file name equals the package name
 * plus "_preferences", reads, writes, remove and clear go through RemoteCallClient.call to the
 * provider URI, with a method name and a Bundle holding the file name, key and value. putFloat and
 * the ViaProvider methods take that route whatever the name. For any other name, each write is
 * first recorded in the static pending maps under the pendingValues lock, so reads in this process
 * see it at once, and the commit to disk is posted to the Analytics handler afterwards. Getters
 * for such a file check the pending entry, then the cleared flag, and only then the file itself.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CachedPreferences extends BasePreferences {
    /**
     * Created lazily by getInstance; it is volatile so that the double-checked lock there hands a
     * fully built object to other threads.
     */
    private static volatile CachedPreferences cachedPreferences;
    /**
     * Name of the backing file; comparing it with packageName + "_preferences" picks the provider
     * path in nearly every method.
     */
    private String prefsName;
    private SharedPreferences prefs;
    /**
     * Application context, kept in place of the caller's context and passed to every provider call
     * and to getProviderUri.
     */
    private Context appContext;
    private String packageName;
    // Per file: values written but not yet committed; the map itself as a value marks a removed key.
    private static final Map<String, Map<String, Object>> pendingValues;
    // Files whose clear has been requested.
    private static final Map<String, Boolean> clearedFiles;
    private static final String TAG = CachedPreferences.class.getSimpleName();

    static {
        // Both maps are static, so every instance naming the same file, separate getNamed results
        // included, sees the same pending writes and clear flag. They are plain HashMaps and are
        // touched only inside synchronized (pendingValues).
        pendingValues = new HashMap();
        clearedFiles = new HashMap();
    }

    /**
     * Uses the package's default file name, so an instance built here always takes the provider
     * path.
     */
    private CachedPreferences(Context context) {
        this.prefsName = context.getPackageName() + "_preferences";
        this.packageName = context.getPackageName();
        this.appContext = context.getApplicationContext();
        // Mode 0 is MODE_PRIVATE; the local handle is opened even when calls will go to the
        // provider.
        this.prefs = context.getSharedPreferences(this.prefsName, 0);
    }


    private CachedPreferences(Context context, String prefsName) {
        this.prefsName = prefsName;
        this.packageName = context.getPackageName();
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(this.prefsName, 0);
    }

    /**
     * Records a pending write for this file and creates the per-file map on first use. The caller
     * must hold the pendingValues lock, as each put method here does. A later value for the same
     * key replaces the earlier one, including a removal marker.
     */
    private void cacheValue(String key, Object value) {
        Map<String, Object> map = pendingValues.get(this.prefsName);
        if (map == null) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put(key, value);
            pendingValues.put(this.prefsName, map1);
        } else {
            map.put(key, value);

        }
    }

    /**
     * Returns a new instance on every call without caching it; instances for the same name still
     * share the static pending maps.
     */
    public static CachedPreferences getNamed(Context context, String prefName) {
        return new CachedPreferences(context, prefName);
    }

    /**
     * Double-checked locking: only the first call's context is used, later contexts are ignored,
     * and the same default-file instance is returned every time.
     */
    public static CachedPreferences getInstance(Context context) {
        if (cachedPreferences == null) {
            synchronized (CachedPreferences.class) {
                if (cachedPreferences == null) {
                    cachedPreferences = new CachedPreferences(context);
                }
            }
        }
        return cachedPreferences;
    }


    @Override
    public final int getInt(String key, int defaultValue) {
        // The lookup runs under the pendingValues lock so a concurrent put or clear cannot change
        // the maps mid-check; the final disk read happens after the lock is released.
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                return getIntViaProvider(key, defaultValue);
            } else {
                Map<String, Object> map = pendingValues.get(this.prefsName);
                if (map != null && map.containsKey(key)) {
                    // A marker equal to the pendingValues map itself means the key was removed or
                    // cleared, so the default is returned. Any other object is cast, so a key
                    // written with putString and read here throws ClassCastException. Example:
                    // putInt("n", 5) then getInt("n", 0) returns 5 before the posted commit has
                    // run.
                    return map.get(key) == pendingValues ? defaultValue : (Integer) map.get(key);
                } else if (Boolean.TRUE == clearedFiles.get(this.prefsName)) {
                    return defaultValue;
                } else {
                    // Reached only when no pending state applies; control falls through to the
                    // SharedPreferences read after the lock block.
                    checkUsage(this.prefsName, false, "should use getIntInterProcess() instead");
                }
            }
        }
        return this.prefs.getInt(key, defaultValue);
    }


    @Override
    public final long getLong(String key, long defaultValue) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                return getLongViaProvider(key, defaultValue);
            } else {
                Map<String, Object> map = pendingValues.get(this.prefsName);
                if (map != null && map.containsKey(key)) {
                    // Same order as getInt (pending value, removal marker, cleared flag, then
                    // disk); the pending object must be a Long.
                    return map.get(key) == pendingValues ? defaultValue : (Long) map.get(key);
                } else if (Boolean.TRUE == clearedFiles.get(this.prefsName)) {
                    return defaultValue;
                } else {
                    checkUsage(this.prefsName, false, "should use getLongInterProcess() instead");
                }
            }
        }
        return this.prefs.getLong(key, defaultValue);
    }


    @Override
    public final String getString(String key, String defaultValue) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                return getStringViaProvider(key, defaultValue);
            } else {
                Map<String, Object> map = pendingValues.get(this.prefsName);
                if (map != null && map.containsKey(key)) {
                    // The pending object must be a String; a null written through putString is
                    // cached as null and returned as null here.
                    return map.get(key) == pendingValues ? defaultValue : (String) map.get(key);
                } else if (Boolean.TRUE == clearedFiles.get(this.prefsName)) {
                    return defaultValue;
                } else {
                    checkUsage(this.prefsName, false, "should use getStringInterProcess() instead");
                }
            }
        }
        return this.prefs.getString(key, defaultValue);
    }

    @Override
    public final void clear() {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                checkUsage(this.prefsName, true, "should use clear() instead");
                // Provider route: the clear is done remotely and the method returns before any
                // local marking or posting.
                Bundle args = new Bundle();
                args.putString("EXTRA_FILE_NAME", this.prefsName);
                RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_CLEAR", null, args);
                return;
            } else {
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
                Map<String, Object> map = pendingValues.get(this.prefsName);
                if (map != null) {
                    // Each pending key of this file becomes a removal marker instead of being
                    // deleted, so reads keep giving defaults for it even if its earlier posted
                    // commit lands on disk before the clear commit.
                    Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> next = it.next();
                        next.setValue(pendingValues);
                    }
                }
                // The flag is not reset anywhere in this class, so from here on keys without a
                // pending entry read as default or absent, and only values written after this call
                // are visible.
                clearedFiles.put(this.prefsName, true);
                checkUsage(this.prefsName, false, "should use clearInterProcess() instead");
            }
        }
        // The disk clear is built and posted outside the lock; commit then runs on the Analytics
        // handler's thread, not the caller's.
        final Runnable applyInternal = new Runnable() {

            @Override
            public final void run() {
                prefs.edit().clear().commit();
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        };
        Analytics.getHandler().post(applyInternal);
    }


    @Override
    public final void putFloat(String key, float value) {
        // Always uses the provider, whatever the file name, and leaves no pending entry.
        checkUsage(this.prefsName, true, "should use putFloat() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putFloat("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_FLOAT", null, args);
    }


    @Override
    public final boolean contains(String key) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                return containsViaProvider(key);
            } else {
                Map<String, Object> map = pendingValues.get(this.prefsName);
                if (map != null && map.containsKey(key)) {
                    // A pending value, even null, counts as present; a removal marker counts as
                    // absent.
                    return map.get(key) != pendingValues;
                } else if (Boolean.TRUE == clearedFiles.get(this.prefsName)) {
                    // Cleared file and no newer write for this key, so it is reported absent
                    // without asking the disk file.
                    return false;
                } else {
                    checkUsage(this.prefsName, false, "should use containsInterProcess() instead");
                }
            }
        }
        return this.prefs.contains(key);
    }


    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                return getBooleanViaProvider(key, defaultValue);
            } else {
                Map<String, Object> map = pendingValues.get(this.prefsName);
                if (map != null && map.containsKey(key)) {
                    // Same order as getInt; the pending object must be a Boolean.
                    return map.get(key) == pendingValues ? defaultValue : (Boolean) map.get(key);
                } else if (Boolean.TRUE == clearedFiles.get(this.prefsName)) {
                    return defaultValue;
                } else {
                    checkUsage(this.prefsName, false, "should use getBooleanInterProcess() instead");
                }
            }
        }
        return this.prefs.getBoolean(key, defaultValue);
    }


    /**
     * Sends the file name, key and default to the provider. A null reply Bundle gives
     * defaultValue, and so does a reply without EXTRA_VALUE, through Bundle.getInt's default. No
     * lock is taken and the pending maps are not consulted.
     */
    @Override
    public final int getIntViaProvider(String key, int defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getInt() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_INT", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getInt("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    /**
     * Same request shape as getIntViaProvider with a long default; a null reply or a missing
     * EXTRA_VALUE gives defaultValue.
     */
    @Override
    public final long getLongViaProvider(String key, long defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getLong() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_LONG", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getLong("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    @Override
    public final String getStringViaProvider(String key, String defaultValue) {
        Bundle info = null;
        checkUsage(this.prefsName, true, "should use getString() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putString("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_STRING", null, args);
        if (result != null) {
            info = result;
        }
        // Bundle.getString(key, default) also returns the default when the stored value is null.
        return info != null ? info.getString("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    @Override
    public final boolean containsViaProvider(String key) {
        checkUsage(this.prefsName, true, "should use contains() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_CONTAINS", null, args);
        // The answer is read from the reply under the key's own name, not EXTRA_VALUE; a null
        // reply gives false.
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
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_BOOLEAN", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getBoolean("EXTRA_VALUE", defaultValue) : defaultValue;
    }


    @Override
    public final void remove(final String key) {
        synchronized (pendingValues) {
            // Default file: one remote remove and an early return; nothing is cached or posted.
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                checkUsage(this.prefsName, true, "should use remove() instead");
                Bundle args = new Bundle();
                args.putString("EXTRA_FILE_NAME", this.prefsName);
                args.putString("EXTRA_KEY", key);
                RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_REMOVE", null, args);
                return;
            }
            Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
            Map<String, Object> map = pendingValues.get(this.prefsName);
            if (map == null) {
                Map<String, Object> map1 = new HashMap<String, Object>();
                // Storing the map itself as the value marks the key removed, so reads report it
                // absent before the posted commit deletes it from disk.
                map1.put(key, pendingValues);
                pendingValues.put(this.prefsName, map1);
            } else {
                map.put(key, pendingValues);
            }
        }
        final Runnable applyInternal = new Runnable() {
            @Override
            public final void run() {
                // For local writes checkUsage runs inside the posted task, after the caller has
                // already returned.
                checkUsage(prefsName, false, "should use removeInterProcess() instead");
                String unused = TAG;
                // commit writes synchronously on the handler thread; its boolean result is not
                // checked.
                CachedPreferences.this.prefs.edit().remove(key).commit();
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        };
        Analytics.getHandler().post(applyInternal);
    }


    /**
     * Local files: log the start event and cache the value under the lock, then post a task that
     * commits it and logs the end event. Example: putInt("n", 7) leaves {"n": 7} pending for this
     * file, so getInt sees 7 at once.
     */
    @Override
    public final void putInt(final String key, final int value) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                // Default file: the value goes only to the provider; nothing is cached, logged or
                // posted.
                putIntViaProvider(key, value);
                return;
            }
            Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
            cacheValue(key, Integer.valueOf(value));
        }
        final Runnable applyInternal = new Runnable() {


            @Override
            public final void run() {
                checkUsage(prefsName, false, "should use putIntInterProcess() instead");
                String unused = TAG;
                CachedPreferences.this.prefs.edit().putInt(key, value).commit();
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        };
        Analytics.getHandler().post(applyInternal);
    }


    /**
     * Same sequence as putInt, with the value boxed as a Long so that getLong's cast matches.
     */
    @Override
    public final void putLong(final String key, final long value) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                putLongViaProvider(key, value);
                return;
            }
            Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
            cacheValue(key, Long.valueOf(value));
        }
        final Runnable applyInternal = new Runnable() {


            @Override
            public final void run() {
                checkUsage(prefsName, false, "should use putLongInterProcess() instead");
                String unused = TAG;
                CachedPreferences.this.prefs.edit().putLong(key, value).commit();
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        };
        Analytics.getHandler().post(applyInternal);
    }


    /**
     * Same sequence as putInt; the String, null included, is cached as given.
     */
    @Override
    public final void putString(final String key, final String value) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                putStringViaProvider(key, value);
                return;
            }
            Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
            cacheValue(key, value);
        }
        final Runnable applyInternal = new Runnable() {


            @Override
            public final void run() {
                checkUsage(prefsName, false, "should use putStringInterProcess() instead");
                String unused = TAG;
                CachedPreferences.this.prefs.edit().putString(key, value).commit();
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        };
        Analytics.getHandler().post(applyInternal);
    }


    /**
     * Same sequence as putInt, with the value boxed as a Boolean for getBoolean's cast.
     */
    @Override
    public final void putBoolean(final String key, final boolean value) {
        synchronized (pendingValues) {
            if (this.prefsName.equals(this.packageName + "_preferences")) {
                putBooleanViaProvider(key, value);
                return;
            }
            Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_START", "1");
            cacheValue(key, Boolean.valueOf(value));
        }
        final Runnable applyInternal = new Runnable() {

            @Override
            public final void run() {
                checkUsage(prefsName, false, "should use putBooleanInterProcess() instead");
                String unused = TAG;
                CachedPreferences.this.prefs.edit().putBoolean(key, value).commit();
                Analytics.logEvent("ACB_SP_EVENT_OPERATE", "ACB_SP_EVENT_KEY_END", "1");
            }
        };
        Analytics.getHandler().post(applyInternal);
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
        Bundle result = RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_GET_FLOAT", null, args);
        if (result != null) {
            info = result;
        }
        return info != null ? info.getFloat("EXTRA_VALUE", 0.0f) : 0.0f;
    }


    /**
     * Bypasses the pending maps and the posted commit; getInt on a non-default file consults those
     * maps before its local file.
     */
    @Override
    public final void putIntViaProvider(String key, int value) {
        checkUsage(this.prefsName, true, "should use putInt() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putInt("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_INT", null, args);
    }


    /**
     * Remote put with a long value; nothing is cached, so pending state for the key is untouched.
     */
    @Override
    public final void putLongViaProvider(String key, long value) {
        checkUsage(this.prefsName, true, "should use putLong() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putLong("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_LONG", null, args);
    }


    /**
     * Remote put with a String value, possibly null; no pending entry is recorded.
     */
    @Override
    public final void putStringViaProvider(String key, String value) {
        checkUsage(this.prefsName, true, "should use putString() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putString("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_STRING", null, args);
    }


    /**
     * Remote put with a boolean value; like the other ViaProvider writes, it takes no lock.
     */
    @Override
    public final void putBooleanViaProvider(String key, boolean value) {
        checkUsage(this.prefsName, true, "should use putBoolean() instead");
        Bundle args = new Bundle();
        args.putString("EXTRA_FILE_NAME", this.prefsName);
        args.putString("EXTRA_KEY", key);
        args.putBoolean("EXTRA_VALUE", value);
        RemoteCallClient.call(this.appContext, getProviderUri(this.appContext), "METHOD_PUT_BOOLEAN", null, args);
    }
}
