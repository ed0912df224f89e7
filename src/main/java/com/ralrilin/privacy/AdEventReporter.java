package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

/** Sends the ad mediation's events (request, success, failure, cancel, bid) to the app's analytics. */
public final class AdEventReporter {
    private AdEventReporter() {
    }

    /** Logs the event with its parameters and how many ads it counts. */
    public static void logEvent(String eventName, Map<String, String> params, int count) {
        Map<String, String> event = new HashMap<>(params);
        event.put("count", String.valueOf(count));
        EventTracker.logEvent(eventName, event);
    }

    /** Adds the placement vendor's config values to the event's parameters, each as text. */
    public static void addExtras(Map<String, String> params, Map<String, Object> extras) {
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                params.put(extra.getKey(), String.valueOf(extra.getValue()));
            }
        }
    }

    public static void putAdIds(Map<String, String> params, String[] adIds) {
        if (adIds != null && adIds.length > 0) {
            params.put("ad_id", android.text.TextUtils.join(",", adIds));
        }
    }
}
