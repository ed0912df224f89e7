/*
 * Loads ad-consent data from shared preferences once, at construction, and turns it into JSON for
 * reporting. The wording and last-change timestamp are added only while the changed flag is set.
 * Building the JSON clears that flag both in memory and in preferences, so each change is reported
 * once.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class ConsentStore {
    public boolean changed;
    public long lastChangedTs;
    public ConsentState state = ConsentState.UNKNOWN;
    public String wording = "";

    public SharedPreferences prefs;

    public ConsentStore(Context context) {
        prefs = context.getSharedPreferences("io.display.sdk", 0);
        // A stored name that matches no constant falls back to UNKNOWN through parseState instead
        // of throwing.
        this.state = parseState(prefs.getString("consentState", ConsentState.UNKNOWN.name()));
        this.wording = prefs.getString("consentWordingChanged", "");
        this.lastChangedTs = prefs.getLong("consentLastChangeTs", 0);
        this.changed = prefs.getBoolean("consentChanged", false);
    }

    public final JSONObject toJson() {
        JSONObject tmpObject = new JSONObject();
        try {
            tmpObject.put("state", state);
            tmpObject.put("changed", changed);
            if (changed) {
                tmpObject.put("wording", wording);
                tmpObject.put("lastChangedTs", lastChangedTs);
                // Once this flag is cleared, a second toJson call leaves out wording and timestamp
                // until the flag is set again.
                prefs.edit().putBoolean("consentChanged", false).apply();
                changed = false;
            }
        } catch (JSONException jsonEx) {
            // Callers get null instead of a half-filled object when a put fails.
            tmpObject = null;
        }

        return tmpObject;
    }

    private static ConsentState parseState(String name) {
        try {
            return ConsentState.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return ConsentState.UNKNOWN;
        }
    }
}
