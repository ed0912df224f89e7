package net.vallara.common.analytics.attribution;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's attribution store: the install attribution fields kept in preferences.
 * No attribution service is reached, so the fields stay empty unless something stores them.
 */
public class AttributionStore {
    public static Map<String, String> getAttribution(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("framework_attribution", 0);
        Map<String, String> attribution = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            attribution.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return attribution;
    }
}
