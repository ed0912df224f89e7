/*
 * Stand-in for the maker's A/B-testing ("autopilot") event reporter, an analytics service that
 * is not rebuilt: events go to logcat under the tag "Autopilot".
 */
package net.vallara.autopilot;

import android.util.Log;

public class AutopilotEvents {

    public static void logEvent(String event) {
        Log.d("Autopilot", event);
    }

    public static void logEvent(String topic, String event) {
        Log.d("Autopilot", topic + ": " + event);
    }

    public static void logTopicEvent(String topic, String event) {
        logEvent(topic, event);
    }
}
