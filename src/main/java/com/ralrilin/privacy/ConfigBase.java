package com.ralrilin.privacy;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/** Connection settings by name ("CONNECT_TIMEOUT", "READ_TIMEOUT", ...), applied to each connection. */
public abstract class ConfigBase {
    private final Map<String, Object> settings = new HashMap<>();

    public final ConfigBase set(String name, Object value) {
        settings.put(name, value);
        return this;
    }

    protected final int getInt(String name, int defaultValue) {
        Object value = settings.get(name);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    protected final long getLong(String name, long defaultValue) {
        Object value = settings.get(name);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    protected final boolean getBoolean(String name, boolean defaultValue) {
        Object value = settings.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public abstract void configure(HttpURLConnection connection);
}
