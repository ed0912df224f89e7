// Stand-in for the ad SDK's own analytics channel (analytics services are not rebuilt): hands the
// event, with its extra info as JSON, to the app's event log.
package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsDispatcher {
    public static final Holder holder = new Holder();
    private static final AnalyticsDispatcher INSTANCE = new AnalyticsDispatcher();

    public static final class Holder {
        public AnalyticsDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public void logEvent(String eventName, Map<String, String> params, DeviceInfoCollector info) {
        Map<String, String> event = new HashMap<>(params);
        if (info != null) {
            event.put("info", info.toString());
        }
        EventTracker.logEvent(eventName, event);
    }
}
