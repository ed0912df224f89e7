// Stand-in for the ad SDK's shared settings (ad services are not rebuilt): values kept in memory.
package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

public final class SharedConfig {
    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
