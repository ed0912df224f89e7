package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad SDK's placement registry (ad services are not rebuilt): activates the app's
 * placements, counts their chances to show an ad and hands out their loaders, which never fill.
 */
public class AdLoaderFactory {
    private static final Set<String> activePlacements = new HashSet<>();
    private static final Map<String, Integer> chances = new HashMap<>();

    public static synchronized void activate(String placement) {
        activePlacements.add(placement);
    }

    public static synchronized boolean isActive(String placement) {
        return activePlacements.contains(placement);
    }

    /** Activates the placement so its ads could be fetched ahead; none are served. */
    public static void preload(String placement) {
        activate(placement);
    }

    public static void prepare(String placement) {
        preload(placement);
    }

    /** Counts one chance of the placement to show an ad. */
    public static synchronized void recordChance(String placement) {
        Integer count = chances.get(placement);
        chances.put(placement, count == null ? 1 : count + 1);
    }

    public static void logRequest(String placement) {
        recordChance(placement);
    }

    public static void onPlacementShown(String placement) {
        recordChance(placement);
    }

    public static synchronized int getChanceCount(String placement) {
        Integer count = chances.get(placement);
        return count == null ? 0 : count;
    }

    /** No ad ever fills: a placement holds no ads, at no cpm, and a fetch finds none. */
    public static int getAdsCount(String placement) {
        return 0;
    }

    public static float getHighestCpm(String placement) {
        return 0f;
    }

    public static <T> List<T> fetchAds(String placement) {
        return new ArrayList<>();
    }

    public static AdLoadCallbackHolder create(String placement) {
        return new AdLoadCallbackHolder(placement);
    }

    public static AdLoadCallbackHolder getLoader(String placement) {
        return create(placement);
    }

    public static AdLoadCallbackHolder createLoader(String placement) {
        return create(placement);
    }

    public static AdLoadCallbackHolder createAdLoader(String placement) {
        return create(placement);
    }
}
