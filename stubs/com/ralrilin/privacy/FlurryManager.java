// Stand-in for the maker's Flurry analytics wrapper (analytics service, not rebuilt): the session
// calls and events are accepted and go nowhere.
package com.ralrilin.privacy;

import android.content.Context;

import java.util.Map;

public final class FlurryManager {
    private static final FlurryManager INSTANCE = new FlurryManager();

    public static FlurryManager getInstance(Context context) {
        return INSTANCE;
    }

    public void start() {
    }

    public void stop() {
    }

    public void logEvent(String eventId, Map<String, Object> eventValue) {
    }
}
