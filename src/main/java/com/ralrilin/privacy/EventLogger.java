package com.ralrilin.privacy;

import com.bridazo.test.util.AnalyticsLogger;

/** Logs an app event through the app's event log. */
public class EventLogger {

    public static void logEvent(String event, String... params) {
        AnalyticsLogger.logEvent(event, params);
    }
}
