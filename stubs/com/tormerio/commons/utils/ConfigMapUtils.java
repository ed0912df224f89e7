/*
 * Stand-in for the maker's config-record reader (not served by any registry): reads a value
 * of a config record by its path of keys.
 */
package com.tormerio.commons.utils;

import com.ralrilin.privacy.MapUtils;

import java.util.Map;

public class ConfigMapUtils {

    public static String optString(Map<String, ?> map, String defaultValue, String... path) {
        return MapUtils.getString(map, defaultValue, path);
    }

    public static int optInt(Map<String, ?> map, int defaultValue, String... path) {
        return MapUtils.getInt(map, defaultValue, path);
    }
}
