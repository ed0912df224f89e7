package com.ralrilin.privacy;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts keys by descending weight. Every key must be in the map, or unboxing a null throws
 * NullPointerException. Subtraction can overflow for weights of opposite sign near the int limits.
 */
public final class WeightComparator implements Comparator {
    final ContentCreatorHolder2 holder;
    final Map weightMap;

    public WeightComparator(ContentCreatorHolder2 holder, Map weightMap) {
        this.holder = holder;
        this.weightMap = weightMap;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        return (Integer) this.weightMap.get(s2) - (Integer) this.weightMap.get(s1);
    }
}
