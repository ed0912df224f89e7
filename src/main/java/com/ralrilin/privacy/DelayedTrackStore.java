package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The AdCaffe tracking URLs that could not be sent yet, by key, kept until they are sent.
 */
public class DelayedTrackStore {
    private static DelayedTrackStore instance;
    private final SharedPreferences preferences;

    private DelayedTrackStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("adcaffe_delayed_tracks", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DelayedTrackStore(context);
        }
    }

    public static DelayedTrackStore getInstance(Context context) {
        init(context);
        return instance;
    }

    public void addTrack(String key, String url) {
        preferences.edit().putString(key, url).apply();
    }

    public Map<String, String> getPendingTracks() {
        Map<String, String> tracks = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            tracks.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return tracks;
    }

    public void removeTrack(String key) {
        preferences.edit().remove(key).apply();
    }
}
