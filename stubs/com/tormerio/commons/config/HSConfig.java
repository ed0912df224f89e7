/*
 * Stand-in for the maker's config library (not served by any registry): a tree of maps read
 * by key path. It is filled from the app's config asset when that holds JSON, and from the
 * remote config the app downloads; a path that is not there yields the caller's default.
 */
package com.tormerio.commons.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilin.privacy.AppContext;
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

public class HSConfig {

    private static final String PREFS = "framework_config";
    private static Map<String, Object> config = new HashMap<>();

    public static synchronized void init() {
        Context context = AppContext.getContext();
        String name = HSApplication.configFileName();
        if (context == null || name == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(name)) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            config = toMap(new JSONObject(new String(data, 0, Math.max(read, 0), "UTF-8")));
        } catch (Exception e) {
            // No readable config asset: every path falls back to its default.
        }
    }

    /** Merges a downloaded config over the current one. */
    public static synchronized void update(JSONObject remote) {
        Map<String, Object> merged = new HashMap<>(config);
        merged.putAll(toMap(remote));
        config = merged;
    }

    /** A number in [0, 1000) drawn once per install that splits users into segments. */
    public static int getSegmentNumber() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int segment = prefs.getInt("segment_number", -1);
        if (segment < 0) {
            segment = new Random().nextInt(1000);
            prefs.edit().putInt("segment_number", segment).apply();
        }
        return segment;
    }

    public static Object get(String... path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return path.length == 0 ? null : node;
    }

    public static Map<String, ?> getMap(String... path) {
        Object value = get(path);
        return value instanceof Map ? (Map<String, ?>) value : new HashMap<String, Object>();
    }

    public static List<?> getList(String... path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    public static boolean optBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return optBoolean(defaultValue, path);
    }

    public static boolean getBoolean(String... path) {
        return optBoolean(false, path);
    }

    public static int optInteger(int defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getInt(int defaultValue, String... path) {
        return optInteger(defaultValue, path);
    }

    public static int getInt(String... path) {
        return optInteger(0, path);
    }

    public static String optString(String defaultValue, String... path) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? defaultValue : String.valueOf(value);
    }

    /** The value at the path; when there is none, the first argument is taken as the default for the rest. */
    public static String getString(String... path) {
        Object value = get(path);
        if (value != null && !(value instanceof Map) && !(value instanceof List)) {
            return String.valueOf(value);
        }
        if (path.length > 1) {
            String[] rest = new String[path.length - 1];
            System.arraycopy(path, 1, rest, 0, rest.length);
            return optString(path[0], rest);
        }
        return "";
    }

    private static Map<String, Object> toMap(JSONObject json) {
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
