/*
 * Stand-in for the maker's analytics service (not rebuilt): events go to the app's event log.
 */
package com.tormerio.app.analytics;

import com.bridazo.test.util.AnalyticsLogger;

public class HSAnalytics {

    public static void logEvent(String event, String... params) {
        AnalyticsLogger.logEvent(event, params);
    }
}
