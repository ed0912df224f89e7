package com.bridazo.test.util;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's event log. Events go to logcat under the tag "Analytics"; no analytics service
 * is called (none is served to this build).
 */
public class AnalyticsLogger {

    private static final String TAG = "Analytics";

    /** Logs an event with parameters given as name, value, name, value...; a lone last value is kept as "value". */
    public static void logEvent(String event, String... params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            if (i + 1 < params.length) {
                map.put(params[i], params[i + 1]);
            } else {
                map.put("value", params[i]);
            }
        }
        logEvent(event, map);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.d(TAG, params == null || params.isEmpty() ? event : event + " " + params);
    }

    public static void logEventWithParams(String event, String... params) {
        logEvent(event, params);
    }

    /** A debug line of the framework's config and fetch code. */
    public static void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
