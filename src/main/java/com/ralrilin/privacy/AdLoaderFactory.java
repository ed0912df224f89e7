package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's ad placements: activates them, counts their chances to show an ad, hands out their
 * loaders and keeps the ads a preload brought. Loads go through the mediation (AdapterLoader: the
 * placement's vendors from the ad config, each vendor's adapter); the ad networks never fill, so
 * the pool stays empty.
 */
public class AdLoaderFactory {
    private static final Set<String> activePlacements = new HashSet<>();
    private static final Set<String> preloading = new HashSet<>();
    private static final Map<String, Integer> chances = new HashMap<>();
    private static final Map<String, List<BaseAd>> pool = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void activate(String placement) {
        activePlacements.add(placement);
    }

    public static synchronized boolean isActive(String placement) {
        return activePlacements.contains(placement);
    }

    /** Activates the placement and, unless one is under way, loads its ads into the pool ahead of a fetch. */
    public static void preload(final String placement) {
        activate(placement);
        synchronized (AdLoaderFactory.class) {
            if (!preloading.add(placement)) {
                return;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdapterLoader.load(AppContext.getContext(), AdPlacement.typeOf(placement), placement, new AdAdapter.LoadCallback() {
                    @Override
                    public void onResult(List<BaseAd> ads, AdError2 error) {
                        synchronized (AdLoaderFactory.class) {
                            preloading.remove(placement);
                            if (ads != null) {
                                getPool(placement).addAll(ads);
                            }
                        }
                    }
                });
            }
        });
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

    private static List<BaseAd> getPool(String placement) {
        List<BaseAd> ads = pool.get(placement);
        if (ads == null) {
            ads = new ArrayList<>();
            pool.put(placement, ads);
        }
        return ads;
    }

    /** How many unexpired ads the placement holds. */
    public static synchronized int getAdsCount(String placement) {
        int count = 0;
        for (BaseAd ad : getPool(placement)) {
            count += ad.isExpired() ? 0 : 1;
        }
        return count;
    }

    public static synchronized float getHighestCpm(String placement) {
        float cpm = 0f;
        for (BaseAd ad : getPool(placement)) {
            if (!ad.isExpired()) {
                cpm = Math.max(cpm, ad.cpm);
            }
        }
        return cpm;
    }

    /** Takes the placement's pooled ads (the mediation's, which no network ever fills); expired ones are dropped. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> fetchAds(String placement) {
        List<T> ads = new ArrayList<>();
        for (BaseAd ad : getPool(placement)) {
            if (!ad.isExpired()) {
                ads.add((T) ad);
            }
        }
        pool.remove(placement);
        return ads;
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
