/*
 * Stand-in for the maker's config library (not served by any registry): reads the app's
 * config tree, com.ralrilin.privacy.RemoteConfig, by key path.
 */
package com.tormerio.commons.config;

import com.ralrilin.privacy.RemoteConfig;

public class HSConfig {

    public static void init() {
        RemoteConfig.init();
    }

    public static int getSegmentNumber() {
        return RemoteConfig.getAudienceSegment();
    }

    @SuppressWarnings("rawtypes")
    public static java.util.List getList(String... path) {
        return RemoteConfig.getList(path);
    }

    @SuppressWarnings("rawtypes")
    public static java.util.Map getMap(String... path) {
        return RemoteConfig.getMap(path);
    }

    public static boolean optBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static boolean getBoolean(String... path) {
        return RemoteConfig.getBoolean(false, path);
    }

    public static int optInteger(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static int getInt(String... path) {
        return RemoteConfig.getInt(0, path);
    }

    public static String optString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    /** The value at the path; when there is none, the first argument is taken as the default for the rest. */
    public static String getString(String... path) {
        if (RemoteConfig.contains(path) || path.length < 2) {
            return RemoteConfig.getString("", path);
        }
        String[] rest = new String[path.length - 1];
        System.arraycopy(path, 1, rest, 0, rest.length);
        return RemoteConfig.getString(path[0], rest);
    }
}
