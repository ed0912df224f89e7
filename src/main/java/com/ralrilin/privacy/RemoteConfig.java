package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The app's config: a tree read by key path ("Application", "Modules", ...), filled from the
 * config asset the Application names (when it holds JSON). A value that is not there gives the
 * caller's default.
 */
public class RemoteConfig {

    private static final String PREFS = "framework_config";
    private static volatile Map<String, Object> config = new HashMap<>();
    private static final List<ConfigListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The listener hears each later change of the config. */
    public static void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    private static void changed() {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged();
        }
    }

    /** Reads the bundled config asset. */
    public static synchronized void init() {
        Context context = AppContext.getContext();
        String name = HSApplication.configFileName();
        if (context == null || name == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            config = toMap(new JSONObject(out.toString("UTF-8")));
            changed();
        } catch (Exception e) {
            // No readable config asset: every path gives its default.
        }
    }

    public static boolean contains(String... path) {
        return ConfigReader.get(config, path) != null;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return ConfigReader.getBoolean(config, defaultValue, path);
    }

    public static boolean getBoolean(String... path) {
        return getBoolean(false, path);
    }

    public static boolean isEnabled(String... path) {
        return getBoolean(false, path);
    }

    public static boolean isFeatureEnabled(boolean defaultValue, String... path) {
        return getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return ConfigReader.getInt(config, defaultValue, path);
    }

    public static int getInt(String... path) {
        return getInt(0, path);
    }

    public static int getInteger(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getIntWithDefault(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static long getLong(long defaultValue, String... path) {
        return ConfigReader.getLong(config, defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return ConfigReader.getFloat(config, defaultValue, path);
    }

    /** The text at the path (given as an array), or the default. */
    public static String getString(String defaultValue, String[] path) {
        return ConfigReader.getString(config, defaultValue, path);
    }

    public static String getStringOrDefault(String defaultValue, String... path) {
        return ConfigReader.getString(config, defaultValue, path);
    }

    /** The text at the path, "" when there is none. */
    public static String getString(String... path) {
        return ConfigReader.getString(config, "", path);
    }

    /** The map at the path (raw, so callers read it as the map type they expect). */
    @SuppressWarnings("rawtypes")
    public static Map getMap(String... path) {
        return ConfigReader.getMap(config, path);
    }

    @SuppressWarnings("rawtypes")
    public static Map getConfigMap(String... path) {
        return ConfigReader.getMap(config, path);
    }

    /** The map at the path with its numbers as ints; other values are left out. */
    public static Map<String, Integer> getIntMap(String... path) {
        Map<String, Integer> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : ConfigReader.<Object>getMap(config, path).entrySet()) {
            if (entry.getValue() instanceof Number) {
                result.put(entry.getKey(), ((Number) entry.getValue()).intValue());
            }
        }
        return result;
    }

    /** The list at the path (raw, so callers read it as the list type they expect). */
    @SuppressWarnings("rawtypes")
    public static List getList(String... path) {
        return ConfigReader.getList(config, path);
    }

    /** The list at the path, each item as text. */
    public static List<String> getStringList(String... path) {
        List<String> result = new ArrayList<>();
        for (Object item : ConfigReader.getList(config, path)) {
            result.add(String.valueOf(item));
        }
        return result;
    }

    /** Sets a value under a topic, as a test topic's variation does. */
    public static synchronized void setBooleanValue(String topic, String key, boolean value) {
        set(topic, key, value);
    }

    public static synchronized void setStringValue(String topic, String key, String value) {
        set(topic, key, value);
    }

    @SuppressWarnings("unchecked")
    private static void set(String topic, String key, Object value) {
        Map<String, Object> merged = new HashMap<>(config);
        Object old = merged.get(topic);
        Map<String, Object> values = old instanceof Map ? new HashMap<>((Map<String, Object>) old) : new HashMap<String, Object>();
        values.put(key, value);
        merged.put(topic, values);
        config = merged;
        changed();
    }

    /** A number in [0, 1000) drawn once per install that splits users into segments. */
    public static int getAudienceSegment() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int segment = prefs.getInt("segment_number", -1);
        if (segment < 0) {
            segment = new Random().nextInt(1000);
            prefs.edit().putInt("segment_number", segment).apply();
        }
        return segment;
    }

    public static int getSaveDays() {
        return getAudienceSegment();
    }

    /** Whether the config marks this install as a restricted user. */
    public static boolean isRestrictedUser() {
        return getBoolean(false, "Application", "RestrictedUser");
    }

    static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(unwrap(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
