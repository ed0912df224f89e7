package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.util.AnalyticsLogger;

/** Reports autopilot events (user init, daily activity, topic tests) to the app's event log. */
public final class AutopilotEventReporter {

    public static final class SingletonHolder {
        private static final AutopilotEventReporter INSTANCE = new AutopilotEventReporter();

        public static AutopilotEventReporter getInstance() {
            return INSTANCE;
        }
    }

    public void logEvent(Context context, String event, Double value) {
        AnalyticsLogger.logEvent("Autopilot_" + event, value == null ? new String[0] : new String[]{"value", String.valueOf(value)});
    }

    public void logTopicEvent(Context context, String topicId, String event, Double value) {
        AnalyticsLogger.logEvent("Autopilot_Topic_" + event, value == null
                ? new String[]{"topic", topicId} : new String[]{"topic", topicId, "value", String.valueOf(value)});
    }
}
