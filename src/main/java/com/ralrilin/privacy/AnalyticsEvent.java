package com.ralrilin.privacy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its parameters, in the order added.
 */
public final class AnalyticsEvent {
    final String name;
    final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }
}
