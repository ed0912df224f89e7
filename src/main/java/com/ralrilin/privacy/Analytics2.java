/*
 * Fans app events out to two sinks: every call first forwards to EventTracker or EventLogger, and
 * only after enable() has run does it also build an AnalyticsEvent tagged with App_VersionName and
 * pass it to AnalyticsManager. The overloads funnel into two workers, one taking a key/value array
 * and one taking a Map, while endSession and flush go to EventTracker alone whatever the flag
 * holds.
 */
package com.ralrilin.privacy;

import java.util.Map;

public final class Analytics2 {
    /**
     * Starts false and only enable() changes it, so events logged before enable() go to the first
     * sink alone and are not resent later.
     */
    private static boolean enabled = false;

    public static void logEvent(String eventName) {
        logEvent(eventName, false);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        EventTracker.logEvent(eventName, params);
        if (enabled) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(eventName);
            analyticsEvent.addParam("App_VersionName", "1.7.9");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                analyticsEvent.addParam(entry.getKey(), entry.getValue());
            }
            AnalyticsManager.getInstance().logEvent(analyticsEvent);
        }
    }

    public static void logEvent(String eventName, boolean append) {
        // The plain-name path reports to EventLogger, whereas the Map and varargs paths report to
        // EventTracker.
        EventLogger.logEvent(eventName);

        if (enabled) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(eventName);
            analyticsEvent.addParam("App_VersionName", "1.7.9");
            AnalyticsManager.getInstance().logEvent(analyticsEvent);
            // With append set, a second event without parameters follows, named with the version
            // suffix, e.g. Scan also logs Scan_1.7.9.
            if (append) {
                AnalyticsManager.getInstance().logEvent(new AnalyticsEvent(eventName + "_1.7.9"));
            }
        }
    }

    public static void logEventWithParams(String eventName, boolean append, String... params) {
        EventTracker.logEventWithParams(eventName, params);

        if (enabled) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(eventName);
            analyticsEvent.addParam("App_VersionName", "1.7.9");

            if (params != null) {
                int length = params.length;
                // Pairs are read as key then value, and an odd trailing element is dropped:
                // {"a","1","b"} gives length 2 and only a=1 is added.
                if ((length % 2) != 0) {
                    length--;
                }
                for (int i = 0; i < length; ) {
                    int next = i + 1;
                    String key = params[i];
                    i = next + 1;
                    analyticsEvent.addParam(key, params[next]);
                }
            }

            AnalyticsManager.getInstance().logEvent(analyticsEvent);
            if (append) {
                AnalyticsManager.getInstance().logEvent(new AnalyticsEvent(eventName + "_1.7.9"));
            }
        }
    }

    public static void logEventWithParams(String eventName, String... params) {
        logEventWithParams(eventName, false, params);
    }

    /** Logs the event with its key/value pairs; this build has no separate Flurry log. */
    public static void logEventByFlurryOnly(String eventName, String[] params) {
        logEventWithParams(eventName, params);
    }

    public static void endSession() {
        EventTracker.endSession();
    }

    public static void enable() {
        enabled = true;
    }

    public static void flush() {
        EventTracker.flush();
    }
}
