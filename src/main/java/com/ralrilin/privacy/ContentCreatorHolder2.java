package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds content sources by key. It decides from remote weight maps whether one loads instead of an
 * ad, or tries them in turn.
 */
public final class ContentCreatorHolder2<T extends ContentSource> {
    private String[] cachedWeightKeys;
    private String[] weightKeys;
    public HashMap<String, T> contentCreators;

    public ContentCreatorHolder2(String[] weightKeys) {
        this.contentCreators = new HashMap<>();
        this.weightKeys = weightKeys;
    }

    /**
     * An empty map comes back when no keys are set or the lookup fails. In debug mode the failure
     * is rethrown.
     */
    private Map<String, Integer> loadCachedWeights() {
        Map<String, Integer> map;
        if (cachedWeightKeys == null) {
            map = new HashMap<>();
        } else {
            try {
                map = RemoteConfig.getIntMap(cachedWeightKeys);
            } catch (Exception e) {
                if (AppContext.debugMode) {
                    throw e;
                }
                map = null;
            }
            if (map == null) {
                map = new HashMap<>();
            }
        }
        return map;
    }

    /**
     * Never returns null; a failed or empty lookup gives an empty map. Debug mode rethrows.
     */
    public final Map<String, Integer> loadWeights() {
        Map<String, Integer> contentWeightMap;
        try {
            contentWeightMap = RemoteConfig.getIntMap(weightKeys);
        } catch (Exception e) {
            if (AppContext.debugMode) {
                throw e;
            }
            contentWeightMap = null;
        }
        return contentWeightMap == null ? new HashMap<String, Integer>() : contentWeightMap;
    }

    /**
     * Answers false when ads are removed, when current has no weight, or when a creator with a
     * weight above current loads. Otherwise it answers true once all candidates fail.
     */
    public final void shouldDisplayAd2(String current, DecisionCallback callback) {
        RemoveAdsManager.getInstance();
        if (RemoveAdsManager.isRemoveAdsPurchased()) {
            callback.onDecision(false);
            return;
        }

        final Map<String, Integer> WeightMap = loadWeights();
        new StringBuilder("AsynchronousContentCreatorHolder shouldDisplayAd() contentWeightMap = ").append(WeightMap);
        new StringBuilder("AsynchronousContentCreatorHolder shouldDisplayAd() contentCreatorHashMap = ").append(contentCreators);

        if (!WeightMap.containsKey(current)) {
            callback.onDecision(false);
            return;
        }

        final int totalWeight = WeightMap.get(current);
        // Keeps only creators with a weight strictly greater than current's: with current 50, a
        // creator at 50 is dropped and one at 60 is tried.
        final List<String> creators = new ArrayList<>(contentCreators.keySet());
        Iterator<String> creatorIterator = creators.iterator();
        while (creatorIterator.hasNext()) {
            String key = creatorIterator.next();
            if (!WeightMap.containsKey(key)) {
                new StringBuilder("AsynchronousContentCreatorHolder For() content:").append(key).append(" isn't contained WeightMap, Continue! ");
                creatorIterator.remove();
                continue;
            }
            int weight = WeightMap.get(key);
            if (weight <= totalWeight) {
                new StringBuilder("AsynchronousContentCreatorHolder For() content:").append(key).append(" is lower than AD, Continue! ");
                creatorIterator.remove();
            }
        }

        Collections.sort(creators, new WeightComparator(this, WeightMap));
        tryCreatorsInOrder(creators.iterator(), callback);
    }

    /**
     * Tries creators one at a time; the next starts only after the previous reports failure. The
     * result is posted to the main thread.
     */
    public final void tryCreatorsInOrder(final Iterator<String> creatorIterator, final DecisionCallback callback) {
        if (creatorIterator.hasNext()) {
            final String creatorKey = creatorIterator.next();
            contentCreators.get(creatorKey).loadContent(new ContentSource.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDecision(false);
                            }
                        });
                    } else {
                        tryCreatorsInOrder(creatorIterator, callback);
                    }
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDecision(true);
            }
        });
    }

    /**
     * Each creator with a weight w is tried with chance w%; one without a weight is always tried.
     * The first success is delivered on the main thread; if every creator fails or is skipped, the
     * callback is never called.
     */
    public final void tryWeightedCreators(final Iterator<String> creatorKeys, final ContentCallback<T> callback) {
        // The weights are reloaded per key, so config changes made during loading apply to later
        // keys.
        for (Map<String, Integer> weightMap = loadCachedWeights(); creatorKeys.hasNext(); weightMap = loadCachedWeights()) {
            final String key = creatorKeys.next();
            Integer nullOrInteger;
            try {
                nullOrInteger = weightMap.get(key);
            } catch (Exception e) {
                if (AppContext.debugMode) {
                    throw e;
                }
                nullOrInteger = null;
            }
            // A creator without a weight is always tried; otherwise its weight is the chance in percent.
            if (nullOrInteger == null || Math.random() * 100 < nullOrInteger) {
                contentCreators.get(key).loadContent(new ContentSource.Callback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onContent(contentCreators.get(key));
                                }
                            });
                            return;
                        }
                        tryWeightedCreators(creatorKeys, callback);
                    }
                });
                return;
            }
        }
    }

    public interface DecisionCallback {
        void onDecision(boolean displayAd);
    }

    public interface ContentCallback<T extends ContentSource> {
        void onContent(T content);
    }
}
