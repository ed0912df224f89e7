/*
 * Registry of KeyedContent by key. select turns a weight map into a ContentSelection: the creators
 * with a non-null weight, sorted by descending weight, plus a count of how many rank above the
 * weight stored under "Ad". The count is -1 when "Ad" has no weight.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Now this class used to get dynamic content, before get content must call method {@link #registerContentCreator5(KeyedContent)}
 * register ad creator.
 */
public final class ContentHolder<T extends KeyedContent> {
    /**
     * Keyed by getKey(). A later registration with the same key replaces the earlier one.
     */
    private HashMap<String, T> contentCreators = new HashMap<>();


    public ContentSelection<T> select(Map<String, Integer> weights) {
        // The empty probability map lets every weighted creator into the selection.
        return sortedSelection(weights, new HashMap<String, Integer>());
    }

    private ContentSelection<T> sortedSelection(final Map<String, Integer> weights, final Map<String, Integer> probabilities) {
        List<String> creatorList = new ArrayList<>(contentCreators.keySet());

        // The defaults mean "no Ad entry": the count stays -1, and no Integer weight can exceed
        // MAX_VALUE.
        int adCount = -1;
        int adValue = Integer.MAX_VALUE;

        Iterator<String> iterator = creatorList.iterator();
        while (iterator.hasNext()) {
            String ad = iterator.next();
            // Drops absent and null weights, so the comparator and the unboxing at the comparison
            // below only see real values.
            if (weights.get(ad) == null) {
                iterator.remove();
            }
        }

        Collections.sort(creatorList, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return weights.get(s2) - weights.get(s1);
            }
        });

        ArrayList<T> contents = new ArrayList<>();
        if (weights.containsKey("Ad")) {
            Integer w = weights.get("Ad");
            // Counting starts at 0 only when "Ad" maps to a non-null weight.
            if (w != null) {
                adCount = 0;
                adValue = w;
            }
        }

        for (String adType : creatorList) {
            Integer probability = null;
            try {
                probability = probabilities.get(adType);
            } catch (Exception e) {
                if (AppContext.debugMode) {
                    throw e;
                }
            }
            if (probability == null || !(Math.random() * 100 >= probability)) {
                contents.add(contentCreators.get(adType));
                Integer weights1 = weights.get(adType);
                // Example: with weights {X=9, Y=5, Ad=7}, the items are [X, Y] and the count is 1,
                // since only 9 exceeds 7. An equal weight is not counted.
                if (weights1 > adValue) {
                    adCount++;
                }
            }
        }

        return new ContentSelection<>(contents, adCount);
    }

    /**
     * Holds its own list. The constructor copies the given contents into it.
     */
    public static final class ContentSelection<T extends KeyedContent> {
        public List<T> items = new ArrayList<>();
        public int count;

        public ContentSelection(List<T> contents, int count) {
            items.addAll(contents);
            this.count = count;
        }
    }

    /**
     * Register Ad creator under its key.
     */
    public final void registerContentCreator5(T contentCreator) {
        if (contentCreator != null) {
            String content = contentCreator.getKey();
            new StringBuilder("ContentHolder: registerContentCreator(), class = ")
                    .append(contentCreator.getClass().getSimpleName())
                    .append(", content ")
                    .append(content);
            contentCreators.put(content, contentCreator);
        }
    }
}
