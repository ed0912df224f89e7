package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data thieves page's stored lists: the trusted apps (joined with ";") and, per package, the
 * usage figure recorded when the user last trusted or stopped it.
 */
public final class TrustedAppsStore {
    private static final String PREF_FILE = "optimizer_who_steal_data";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREF_FILE);
    }

    public static List<String> getTrustedApps() {
        String joined = prefs().getString("PREF_KEY_TRUSTED_APPS", "");
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(";")));
    }

    public static Map<String, Long> getUsage() {
        Map<String, Long> usage = new HashMap<>();
        for (String entry : prefs().getString("PREF_KEY_APP_USAGE", "").split(";")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                usage.put(entry.substring(0, colon), Long.valueOf(entry.substring(colon + 1)));
            }
        }
        return usage;
    }

    /** Records the given packages' figures, keeping the other packages' ones. */
    public static void saveUsage(Map<String, Long> packages) {
        Map<String, Long> usage = getUsage();
        usage.putAll(packages);
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, Long> entry : usage.entrySet()) {
            entries.add(entry.getKey() + ":" + entry.getValue());
        }
        prefs().putString("PREF_KEY_APP_USAGE", TextUtils.join(";", entries));
    }
}
