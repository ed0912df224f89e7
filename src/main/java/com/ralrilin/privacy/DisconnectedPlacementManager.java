/*
 * Holds the charger-disconnect placements and checks them one at a time. Rules come from
 * RemoteConfig under BatteryDisconnected and are given to ContentHolder.select to pick placements;
 * checkContentValid then validates the resulting iterator until one passes, reporting through
 * Callback.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DisconnectedPlacementManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DisconnectedPlacementManager instance;

    public ContentHolder<DisconnectedPlacement> placements = new ContentHolder<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DisconnectedPlacementManager getInstance() {
        if (instance == null) {
            synchronized (DisconnectedPlacementManager.class) {
                if (instance == null) {
                    instance = new DisconnectedPlacementManager();
                }
            }
        }
        return instance;
    }

    public static Map<String, Integer> getPriorityRule() {
        Map<String, Integer> priority = null;
        try {
            priority = RemoteConfig.getMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryDisconnected",
                    "Priority");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A read failure or missing key yields an empty map, never null.
        if (priority == null) {
            priority = new HashMap<>();
        }
        return priority;
    }


    public static Map<String, Integer> getUnconditionalRule() {
        Map<String, Integer> unconditional = null;
        try {
            unconditional = RemoteConfig.getMap("Application",
                    "ContentRecommendRule",
                    "PlacementsC",
                    "BatteryDisconnected",
                    "UnConditional");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (unconditional == null) {
            unconditional = new HashMap<>();
        }
        return unconditional;
    }

    /**
     * Validation is sequential: the next placement is checked only after the previous one reports
     * invalid. Example: A invalid, B valid, C untested gives onPlacementReady(B). The iterator is
     * advanced across asynchronous steps, so the caller must not use it again. An empty iterator
     * calls onNoPlacement at once on the caller's thread; otherwise results arrive via
     * mainHandler.
     */
    public final void checkContentValid(final Iterator<DisconnectedPlacement> iterator, final Callback callback) {
        if (iterator.hasNext()) {
            final DisconnectedPlacement placement = iterator.next();
            new StringBuilder().append("BatteryDisconnectedPlacement checkContentValid ").append(placement.getKey());
            placement.validate(new DisconnectedPlacement.ValidCallback() {
                @Override
                public void onResult(final boolean valid) {
                    // Posting to the main looper lets validate answer from any thread and keeps
                    // each recursive step off the validator's stack.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (valid) {
                                callback.onPlacementReady(placement);
                            } else {
                                checkContentValid(iterator, callback);
                            }
                        }
                    });
                }
            });

        } else {
            callback.onNoPlacement();
        }
    }


    public interface Callback {
        void onPlacementReady(DisconnectedPlacement placement);

        void onNoPlacement();
    }
}
