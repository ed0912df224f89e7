package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a value out of a config tree (maps of maps, lists and plain values) by its key path;
 * a path that is missing, or holds a value of another kind, gives the default. Without a tree,
 * the app's {@link RemoteConfig} is read.
 */
public class ConfigReader {

    public static Object get(Map<String, ?> map, String... path) {
        Object node = map;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return path.length == 0 ? null : node;
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Number number = number(get(map, path));
        return number == null ? defaultValue : number.intValue();
    }

    public static long getLong(Map<String, ?> map, long defaultValue, String... path) {
        Number number = number(get(map, path));
        return number == null ? defaultValue : number.longValue();
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... path) {
        Number number = number(get(map, path));
        return number == null ? defaultValue : number.floatValue();
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = get(map, path);
        return value == null || value instanceof Map || value instanceof List ? defaultValue : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> getMap(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof Map ? (Map<String, T>) value : new HashMap<String, T>();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return RemoteConfig.getFloat(defaultValue, path);
    }
}
