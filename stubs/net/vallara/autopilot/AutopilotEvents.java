/*
 * Stand-in for the maker's A/B-testing ("autopilot") event reporter (not served by any
 * registry): events go through the app's own autopilot event reporter to the event log.
 */
package net.vallara.autopilot;

import com.ralrilin.privacy.AutopilotEventReporter;
import com.ralrilin.privacy.RemoteConfig2;

public class AutopilotEvents {

    public static void logEvent(String event) {
        AutopilotEventReporter.SingletonHolder.getInstance().logEvent(RemoteConfig2.context, event, null);
    }

    public static void logEvent(String topic, String event) {
        logTopicEvent(topic, event);
    }

    public static void logTopicEvent(String topic, String event) {
        AutopilotEventReporter.SingletonHolder.getInstance().logTopicEvent(RemoteConfig2.context, topic, event, null);
    }
}
