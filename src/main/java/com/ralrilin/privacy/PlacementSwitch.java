/*
 * Collects app placement names to switch on and off and passes both sets to
 * ExpressAdManager.commit. The sets stay disjoint: activating or deactivating a name moves it out
 * of the other set, so the last call for a name wins. commit does not clear the sets, so a later
 * commit applies them again together with any newer calls.
 */
package com.ralrilin.privacy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlacementSwitch {
    private Set<String> currentActivePlacements = new HashSet<>();
    private Set<String> currentDeactivePlacements = new HashSet<>();

    public final PlacementSwitch activate(String... placements) {
        List<String> placementsList = Arrays.asList(placements);
        currentActivePlacements.addAll(placementsList);
        currentDeactivePlacements.removeAll(placementsList);
        new StringBuilder("AcbExpressAdActivator activePlacementInProcess() appPlacements : ").append(placements);
        return this;
    }

    public final PlacementSwitch deactivate(String... placements) {
        List<String> placementList = Arrays.asList(placements);
        currentActivePlacements.removeAll(placementList);
        currentDeactivePlacements.addAll(placementList);
        new StringBuilder("AcbExpressAdActivator deactivePlacementInProcess() appPlacements : ").append(placements);
        return this;
    }

    public final void commit() {
        ExpressAdManager.commit(currentActivePlacements, currentDeactivePlacements);
    }
}
