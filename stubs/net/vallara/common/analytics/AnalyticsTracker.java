/*
 * Stand-in for the maker's analytics tracker (an analytics service, not rebuilt): events go
 * to the app's event log.
 */
package net.vallara.common.analytics;

import com.bridazo.test.util.AnalyticsLogger;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsTracker {

    public static void logEvent(String event, String... params) {
        AnalyticsLogger.logEvent(event, params);
    }

    public static void track(String event, Map<String, ?> params) {
        Map<String, String> text = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                text.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        AnalyticsLogger.logEvent(event, text);
    }
}
