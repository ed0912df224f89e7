package com.ralrilin.privacy;

import java.util.Map;

/** Reads a value from a config record by its path of keys. */
public class MapUtils {

    private static Object get(Map<String, ?> map, String[] path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public static String getString(Map<String, ?> map, String defaultValue, String[] path) {
        Object value = get(map, path);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String[] path) {
        Object value = get(map, path);
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
