/*
 * Static entry point for analytics events. Plain events go to EventLogger or, when the parameters
 * come as a map, to AnalyticsLogger. Ad clicks, app events, topic events and the active ping are
 * instead packed into a Bundle and sent through ProviderCaller.call, using AutopilotProvider.a
 * applied to the shared static context. Session end and flush only write a log line.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridazo.test.util.AnalyticsLogger;

import net.vallara.autopilot.core.AutopilotProvider;

import java.util.Map;

public final class EventTracker {
    /**
     * Read by every provider-backed call and by the topic-event error log; nothing in this class
     * assigns it, so callers set it from outside.
     */
    public static Context context;

    public static void logEvent(String eventName, String... params) {
        EventLogger.logEvent(eventName, params);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        AnalyticsLogger.logEvent(eventName, params);
    }

    public static void logEventWithParams(String eventName, String... params) {
        EventLogger.logEventWithParams(eventName, params);
    }

    /**
     * The flag marks a timed event; it is logged like any other.
     */
    public static void logEventWithParams(String eventName, boolean timed, String... params) {
        // Forwards to the varargs overload, so the timed flag has no effect on what gets logged.
        logEventWithParams(eventName, params);
    }

    public static void endSession() {
        // Writes a log line only; no provider call is made and no event is sent.
        AnalyticsLogger.log("EventTracker", "session end");
    }

    public static void flush() {
        AnalyticsLogger.log("EventTracker", "flush");
    }

    public static void logActive() {
        // Sends the active call with neither an argument nor an extras Bundle.
        ProviderCaller.call(AutopilotProvider.a(context), "CALL_LOG_EXTENDED_ACTIVE", null, null);
    }

    public static void logAdClick(int adType, String adNetwork) {
        // An adType that matches none of the four cases leaves this empty string as the value
        // sent; for example logAdClick(2, net) sends "ad_click_interstitial".
        String adClickType = "";
        switch (adType) {
            case AdType.NATIVE /*1*/:
                adClickType = "ad_click_native";
                break;
            case AdType.INTERSTITIAL /*2*/:
                adClickType = "ad_click_interstitial";
                break;
            case AdType.REWARDED_VIDEO /*3*/:
                adClickType = "ad_click_rewarded_video";
                break;
            case AdType.BANNER /*4*/:
                adClickType = "ad_click_banner";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_AD_TYPE", adClickType);
        bundle.putString("EXTRA_KEY_AD_NETWORK", adNetwork);
        ProviderCaller.call(AutopilotProvider.a(context), "CALL_LOG_AD_CLICK", null, bundle);
    }

    public static void logAppEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_KEY_EVENT_NAME", eventName);
        ProviderCaller.call(AutopilotProvider.a(context), "CALL_LOG_APP_EVENT", null, bundle);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        Bundle bundle = new Bundle();
        // A null or empty topicId logs the value and returns before any provider call; for example
        // "" produces "topicID must not be null. (topicID: )".
        if (TextUtils.isEmpty(topicId)) {
            AppLogger.log(context, "topicID must not be null. (topicID: " + topicId + ")");
            return;
        }
        bundle.putString("EXTRA_KEY_TOPIC_ID", topicId);
        bundle.putString("EXTRA_KEY_EVENT_NAME", eventName);
        ProviderCaller.call(AutopilotProvider.a(context), "CALL_LOG_TOPIC_EVENT", null, bundle);
    }

    /**
     * Constants for the cases in logAdClick's switch; the protected constructor keeps outside code
     * from creating instances.
     */
    public static final class AdType {
        public static final int BANNER = 4;
        public static final int INTERSTITIAL = 2;
        public static final int NATIVE = 1;
        public static final int REWARDED_VIDEO = 3;

        protected AdType() {
        }
    }
}
