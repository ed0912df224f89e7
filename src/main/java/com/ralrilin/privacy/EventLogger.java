package com.ralrilin.privacy;

import com.bridazo.test.util.AnalyticsLogger;

import net.vallara.autopilot.AutopilotEvents;

/** The framework's event log: plain events and A/B-test topic events. */
public class EventLogger {

    public static void logEvent(String event, String... params) {
        AnalyticsLogger.logEvent(event, params);
    }

    public static void logEvent(String event, java.util.Map<String, String> params) {
        AnalyticsLogger.logEvent(event, params);
    }

    public static void logEventWithParams(String event, String... params) {
        AnalyticsLogger.logEvent(event, params);
    }

    public static void logTopicEvent(String topic, String event) {
        AutopilotEvents.logTopicEvent(topic, event);
    }
}
