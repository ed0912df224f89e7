/*
 * Holds the battery-level placements and asks each, with the current level values, whether it
 * applies. The unconditional and priority rules are read from RemoteConfig under
 * BatteryLevelChanged, and checkValid walks the selected placements until one accepts, answering
 * through Callback.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LevelChangedPlacementManager {
    private static volatile LevelChangedPlacementManager instance;

    public ContentHolder<PlacementListener> placements = new ContentHolder<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LevelChangedPlacementManager getInstance() {
        if (instance == null) {
            synchronized (LevelChangedPlacementManager.class) {
                if (instance == null) {
                    instance = new LevelChangedPlacementManager();
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null: a failed or missing config read falls back to an empty map;
     * getUnconditionalRule behaves the same.
     */
    public static Map<String, Integer> getPriorityRule() {
        Map<String, Integer> priority = null;
        try {
            priority = RemoteConfig.getMap("Application", "ContentRecommendRule", "PlacementsC", "BatteryLevelChanged", "Priority");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (priority == null) {
            priority = new HashMap<>();
        }
        return priority;
    }

    public static Map<String, Integer> getUnconditionalRule() {
        Map<String, Integer> unconditional = null;
        try {
            unconditional = RemoteConfig.getMap("Application", "ContentRecommendRule", "PlacementsC", "BatteryLevelChanged", "UnConditional");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unconditional == null) {
            unconditional = new HashMap<>();
        }
        return unconditional;
    }


    /**
     * The two ints are forwarded unchanged to every onPlacementResult call. Placements are tried
     * strictly in iterator order, each only after the previous reported false; with none left,
     * onNoPlacement runs synchronously on the caller's thread. The iterator is consumed across
     * posts, so it must belong to this one walk.
     */
    public final void checkValid(final int batteryLevel, final int batteryScale, final Iterator<PlacementListener> iterator, final Callback callback) {
        if (iterator.hasNext()) {
            final PlacementListener placement = iterator.next();
            new StringBuilder().append("BatteryLevelChangedPlacement checkValid ").append(placement.getKey());
            placement.onPlacementResult(batteryLevel, batteryScale, new PlacementListener.ResultCallback() {
                @Override
                public void onFinished(final boolean valid) {
                    // Results may arrive on any thread; posting to the main looper makes callbacks
                    // and the next step run there, and ends each step's stack before recursing.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (valid) {
                                callback.onPlacementReady(placement);
                            } else {
                                checkValid(batteryLevel, batteryScale, iterator, callback);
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
        void onPlacementReady(PlacementListener placement);

        void onNoPlacement();
    }
}
