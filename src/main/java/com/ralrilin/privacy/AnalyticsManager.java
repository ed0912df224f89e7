package com.ralrilin.privacy;

import com.bridazo.test.util.AnalyticsLogger;

/**
 * Sends analytics events; no analytics service is served to this build, so they go to the app's
 * event log.
 */
public final class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void logEvent(AnalyticsEvent event) {
        AnalyticsLogger.logEvent(event.name, event.params);
    }
}
