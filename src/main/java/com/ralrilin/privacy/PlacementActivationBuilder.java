/*
 * Collects app placements to activate or deactivate and hands both sets to
 * NativeAdManager.commit3.
 */
package com.ralrilin.privacy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlacementActivationBuilder {
    private Set<String> activePlacements = new HashSet();
    private Set<String> inactivePlacements = new HashSet();

    /**
     * Each call moves names between the two sets and keeps them disjoint, so the last call wins:
     * activate("a").deactivate("a") leaves a only in the inactive set.
     */
    public final PlacementActivationBuilder activate(String... placements) {
        List<String> list = Arrays.asList(placements);
        this.activePlacements.addAll(list);
        this.inactivePlacements.removeAll(list);
        return this;
    }

    public final void commit() {
        NativeAdManager.commit3(this.activePlacements, this.inactivePlacements);
    }

    public final PlacementActivationBuilder deactivate(String... placements) {
        List<String> list = Arrays.asList(placements);
        this.activePlacements.removeAll(list);
        this.inactivePlacements.addAll(list);
        return this;
    }
}
