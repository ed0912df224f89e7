package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Now this class used to get dynamic ad, before get ad must call method {@link #registerContentCreator4(ValidatableContent)}
 * register ad creator.
 */
public final class ContentCreatorHolder3<T extends ValidatableContent> {
    private HashMap<String, T> contentCreators = new HashMap<>();
    /**
     * @param weights weight key of content
     */
    public ContentCreatorHolder3(String... weights) {
        weightKeys = weights;
    }

    /**
     * Reads the weight of each content from remote config, an empty map if there is none.
     *
     * @return content name mapped to its weight
     */
    private Map<String, Integer> readWeights() {
        // Never returns null, so callers can call containsKey without a check.
        Map<String, Integer> contentMap = null;

        try {
          contentMap = RemoteConfig.getIntMap(weightKeys);
        } catch (Exception e) {
          if (AppContext.debugMode) {
            throw e;
          }
        }

        if (contentMap == null) {
          contentMap = new HashMap<>();
        }
        return contentMap;
    }

    private String[] probabilityKeys;
    private String[] weightKeys;

    private Map<String, Integer> readProbabilities() {
        Map<String, Integer> map;
        if (probabilityKeys == null) {
            map = new HashMap<>();
        } else {
            Map<String, Integer> probabilities = null;

            try {
                probabilities = RemoteConfig.getIntMap(probabilityKeys);
            } catch (Exception e) {
                if (AppContext.debugMode) {
                    throw e;
                }
            }

            if (probabilities == null) {
                probabilities = new HashMap<>();
            }
            map = probabilities;
        }
        return map;
    }

    /**
     * Returns the valid creator with the highest weight that also passes its probability roll, or
     * null when none does.
     */
    public final T getValidContentCreator(List<String> excludeContentList) {
        String maxKey = null;
        int maxWeight = Integer.MIN_VALUE;

        Map<String, Integer> weightMap = readWeights();
        final Map<String, Integer> probabilityMap = readProbabilities();

        for (String content : contentCreators.keySet()) {
            // A non-null list keeps only the names it contains, and every other name is skipped.
            if (excludeContentList != null
                    && !excludeContentList.contains(content)) {
                new StringBuilder("ContentCreatorHolder getValidContentCreator() For() content:").append(content).append(" exclude content, Continue! ");
                continue;
            }

            if (!weightMap.containsKey(content)) {
                new StringBuilder("ContentCreatorHolder getValidContentCreator() For() content:").append(content).append(" isn't contained WeightMap, Continue! ");
                continue;
            }

            // Whether the current weight is greater than max weight.
            Integer storedWeight = weightMap.get(content);
            // A null weight counts as the lowest, and since the test below needs a strictly
            // greater weight, such a creator is never picked.
            int weight = storedWeight != null ? storedWeight : Integer.MIN_VALUE;
            new StringBuilder("ContentCreatorHolder getValidContentCreator() For() content:").append(content).append(" the weight = ").append(weight);
            // On equal weights the first one met in HashMap order wins.
            if (weight <= maxWeight) {
                new StringBuilder("ContentCreatorHolder getValidContentCreator() For() content:").append(content).append(" isn't less than maxWeight, Continue! ");
                continue;
            }

            // Whether the current content is valid
            T contentCreator = contentCreators.get(content);
            if (!contentCreator.isValid()) {
                new StringBuilder("ContentCreatorHolder getValidContentCreator() For() content:").append(content).append(" isn't Valid, Continue! ");
                continue;
            }

            Integer probability = null;
            try {
                probability = probabilityMap.get(content);
            } catch (Exception e) {
                if (AppContext.debugMode) {
                    throw e;
                }
            }

            if (probability != null) {
                // The roll happens only after the validity check, so an invalid creator uses up no
                // roll; a failed roll drops this creator but leaves the earlier best in place.
                if (Math.random() * 100 >= probability) {
                    new StringBuilder("ContentCreatorHolder getValidContentCreator() For() because of probability content:").append(content).append(", Continue! ");
                    continue;
                }
            }

            // Remember the best candidate so far
            maxKey = content;
            maxWeight = weight;
        }

        // maxKey is set only together with a weight above MIN_VALUE, so an empty string can become
        // the key only if a creator is registered under it.
        if (!TextUtils.isEmpty(maxKey)) {
            T contentCreator = contentCreators.get(maxKey);
            new StringBuilder("ContentCreatorHolder getValidContentCreator() ").append(contentCreator.getClass().getSimpleName());
            return contentCreators.get(maxKey);
        }

        return null;
    }

    /**
     * Register Ad creator under its content name.
     */
    public final void registerContentCreator4(T contentProvider) {
        if (contentProvider != null) {
            String content = contentProvider.getContentName();
            contentCreators.put(content, contentProvider);
            new StringBuilder("ContentCreatorHolder: registerContentCreator(), class = ")
                    .append(contentProvider.getClass().getSimpleName())
                    .append(", content ")
                    .append(content);
        }
    }

    /**
     * Whether Content should Display Ad.
     *
     * @param content   the ad placement name which you have define.
     * @return          true if no valid content with a higher weight is registered
     */
    public final boolean shouldDisplayAd3(String content) {
        return shouldDisplayAdExcluding(content, null);
    }

    /**
     * Whether Content should Display Ad with some specific Content Provider
     */
    public final boolean shouldDisplayAdExcluding(String content, List<String> excludeContentList) {
        if (RemoveAdsManager.getInstance().isRemoveAdsPurchased()) {
            return false;
        }

        Map<String, Integer> weightMap = readWeights();
        new StringBuilder("ContentCreatorHolder shouldDisplayAd() The Content Item Of Config.plist is ").append(weightMap);
        new StringBuilder("ContentCreatorHolder shouldDisplayAd() The Content Item Of Code is ").append(contentCreators);
        // If the weightMap does not contain this content, should not display Ad
        int maxWeight;
        if (weightMap.containsKey(content)) {
            Integer storedWeight = weightMap.get(content);
            maxWeight = storedWeight != null ? storedWeight : Integer.MIN_VALUE;
        } else {
            return false;
        }

        // Any valid creator with a strictly higher weight blocks the ad; equal weights do not, and
        // no probability roll is made here.
        for (String otherContent : contentCreators.keySet()) {
            // Whether we should exclude this Content for display Ad.
            if (excludeContentList != null
                    && !excludeContentList.contains(otherContent)) {
                new StringBuilder("ContentCreatorHolder shouldDisplayAd() For() content = ").append(otherContent).append(", exclude content, Continue! ");
                continue;
            }

            // If the weightMap does not contain this content, ignore
            if (!weightMap.containsKey(otherContent)) {
                new StringBuilder("ContentCreatorHolder shouldDisplayAd() For() content:").append(otherContent).append(" isn't contained WeightMap, Continue! ");
                continue;
            }

            // Whether this content' weight is more than that of current type
            Integer contentWeight = weightMap.get(otherContent);
            new StringBuilder("ContentCreatorHolder shouldDisplayAd() For() contentWeight = ").append(contentWeight);
            // A null weight in the map counts as the lowest and never blocks the ad.
            if (contentWeight != null && contentWeight > maxWeight) {
                T contentCreator = contentCreators.get(otherContent);
                if (contentCreator.isValid()) {
                    return false;
                }
            }
        }

        return true;
    }
}
