/*
 * Registry of ValidKeyedContent by key that picks one creator from a weight map read from remote
 * config. The map is either the normal or the unconditional one, both read under key paths given
 * at construction. pickContent keeps the creators the map names and sorts them by descending
 * weight. It applies an optional random probability draw, then returns the first creator whose
 * isValid is true, or null. A config read failure becomes an empty map, which gives null.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SupportUnconditionalContentHolder<T extends ValidKeyedContent> {
    private HashMap<String, T> contentCreators = new HashMap<>();
    /**
     * Null with the two-argument constructor, in which case no creator is skipped by a random
     * draw.
     */
    private String[] probabilityKeys;
    private String[] weightKeys;
    private String[] unconditionalKeys;

    public SupportUnconditionalContentHolder(String[] weights, String[] unconditionals) {
        weightKeys = weights;
        unconditionalKeys = unconditionals;
    }

    public SupportUnconditionalContentHolder(String[] weights, String[] unconditionals, String[] probabilities) {
        weightKeys = weights;
        unconditionalKeys = unconditionals;
        probabilityKeys = probabilities;
    }

    private T pickContent(final Map<String, Integer> weightMap) {
        // An empty map returns null without looking at any creator.
        if (weightMap.isEmpty()) {
            return null;
        }

        List<String> creatorList = new ArrayList<>(contentCreators.keySet());
        Iterator<String> iterator = creatorList.iterator();
        while (iterator.hasNext()) {
            String content = iterator.next();
            // Creators the map does not name can never be picked.
            if (!weightMap.containsKey(content)) {
                iterator.remove();
            }
        }

        Collections.sort(creatorList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Descending order: with A=3 and B=8, B is considered first.
                return weightMap.get(rhs) - weightMap.get(lhs);
            }
        });

        // Read again on every pick, so config changes take effect on the next call.
        final Map<String, Integer> probabilityMap = readProbabilities();

        for (String creator : creatorList) {
            Integer probability = null;
            try {
                // A failed lookup is ignored and treated as having no probability.
                probability = probabilityMap.get(creator);
            } catch (Exception ignore) {
            }

            if (probability != null) {
                // With a probability of 25, the creator is skipped about 75% of the time, and the
                // turn passes to the next lower weight.
                if (Math.random() * 100 >= probability) {
                    continue;
                }
            }

            // Whether the current content is valid
            T contentCreator = contentCreators.get(creator);
            // The highest-weight creator that passed its draw and is valid wins. For example, with
            // B=8 invalid and A=3 valid, A is returned.
            if (contentCreator.isValid()) {
                return contentCreators.get(creator);
            }
        }

        return null;
    }

    private Map<String, Integer> readWeights() {
        Map<String, Integer> weights = null;
        try {
            weights = RemoteConfig.getIntMap(weightKeys);
        } catch (Exception ignore) {
        }
        // A failure or a missing entry yields an empty map, which makes pickContent return null.
        if (weights == null) {
            weights = new HashMap<>();
        }
        return weights;
    }

    private Map<String, Integer> readProbabilities() {
        Map<String, Integer> map;
        if (probabilityKeys == null) {
            map = new HashMap<>();
        } else {
            Map<String, Integer> probabilities = null;

            try {
                probabilities = RemoteConfig.getIntMap(probabilityKeys);
            } catch (Exception ignore) {
            }

            if (probabilities == null) {
                probabilities = new HashMap<>();
            }
            map = probabilities;
        }
        return map;
    }

    private Map<String, Integer> readUnconditionalWeights() {
        Map<String, Integer> weights = null;
        try {
            weights = RemoteConfig.getIntMap(unconditionalKeys);
        } catch (Exception ignore) {
        }
        // Same fallback as readWeights, applied to the unconditional key path.
        if (weights == null) {
            weights = new HashMap<>();
        }
        return weights;
    }

    public final T getValidNormalContent2() {
        new StringBuilder("SupportUnconditionalContentHolder: getValidNormalContent() insideTheseContentList:")
                .append((List<String>) null);
        // The normal and unconditional getters differ only in which weight map they pass.
        return pickContent(readWeights());
    }

    public final void registerContentCreator6(T contentProvider) {
        if (contentProvider != null) {
            String content = contentProvider.getKey();
            // A later provider with the same key replaces the earlier one.
            contentCreators.put(content, contentProvider);
            new StringBuilder("SupportUnconditionalContentHolder: registerContentCreator(), class = ")
                    .append(contentProvider.getClass().getSimpleName())
                    .append(", content ")
                    .append(content);
        }
    }

    public final T getValidUnconditionalContent2() {
        new StringBuilder("SupportUnconditionalContentHolder: getValidUnconditionalContent() insideTheseContentList:")
                .append((List<String>) null);
        return pickContent(readUnconditionalWeights());
    }
}
