package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Picks the highest-weighted rule that accepts a given content ID. Weights are integer maps read
 * from RemoteConfig under two key paths, and either map can be passed to select.
 */
public final class RuleSelector<T extends RateAlertPolicy> {
    /**
     * Package-private map from rule name to rule; select reads it but never changes it.
     */
    HashMap<String, T> rules = new HashMap<>();

    private String[] priorityKeys;
    private String[] defaultKeys;

    public RuleSelector(String[] priorityKeys, String[] defaultKeys) {
        this.priorityKeys = priorityKeys;
        this.defaultKeys = defaultKeys;
    }

    public final T select(final Map<String, Integer> weights, String contentID) {
        List<String> keys = new ArrayList(this.rules.keySet());
        Iterator it = keys.iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            // Rules with no weight entry are left out, so only names present in both maps are
            // considered.
            if (!weights.containsKey(key)) {
                it.remove();
            }
        }

        // Highest weight first
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public final int compare(String first, String second) {
                // Example: weights {a:1, b:5} sort as [b, a], so b is asked first and a only if b
                // rejects the content ID.
                int result = weights.get(second).intValue() - weights.get(first).intValue();
                return result;
            }
        });
        Iterator keyIterator = keys.iterator();

        String key;
        do {
            if (!keyIterator.hasNext()) {
                // Returns null when no weighted rule accepts the content ID, including when no
                // names survive the filter.
                return null;
            }

            key = (String) keyIterator.next();
        } while (!this.rules.get(key).accepts(contentID));

        return this.rules.get(key);
    }

    public final Map<String, Integer> getPriorityWeights() {
        Map<String, Integer> weights = null;
        try {
            weights = RemoteConfig.getIntMap(priorityKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null: a failed or empty lookup gives an empty map, which makes select
        // return null.
        if (weights == null) {
            weights = new HashMap<>();
        }
        return weights;
    }

    public final Map<String, Integer> getDefaultWeights() {
        Map<String, Integer> weights = null;
        try {
            weights = RemoteConfig.getIntMap(defaultKeys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (weights == null) {
            weights = new HashMap<>();
        }
        return weights;
    }
}
