/*
 * Fallback for battery-level placements: when none of the unconditional ones validates, it checks
 * the priority-ordered selection with the same level values and reports the first valid
 * placement's key before calling its onPlacementClosed.
 */
package com.ralrilin.privacy;

import java.util.Map;

public final class LevelChangedCallback implements LevelChangedPlacementManager.Callback{
    final LevelChangedPlacementManager manager;
    final int level;
    final int scale;

    /**
     * Values are stored in constructor order and handed back to checkValid in that same order.
     */
    public LevelChangedCallback(LevelChangedPlacementManager manager, int level, int scale) {
        this.manager = manager;
        this.level = level;
        this.scale = scale;
    }

    @Override
    public final void onNoPlacement() {
        Map<String, Integer> priorityRule = LevelChangedPlacementManager.getPriorityRule();
        // An empty rule map, returned when the config is missing, ends here with nothing shown.
        if (priorityRule == null || priorityRule.isEmpty()) {
            return;
        }

        ContentHolder.ContentSelection<PlacementListener> selection = this.manager.placements.select(
                new ContentClickInfo("BatteryLevelChanged", null).build(null, priorityRule, null));

        // This inner callback's empty onNoPlacement stops the chain after the priority pass.
        final LevelChangedPlacementManager.Callback callback = new LevelChangedPlacementManager.Callback() {
            @Override
            public void onPlacementReady(PlacementListener placement) {
                if (placement != null) {
                    new ContentClickInfo("BatteryLevelChanged", placement.getKey()).send();
                    placement.onPlacementClosed();
                }
            }
            @Override
            public void onNoPlacement() {}
        };

        manager.checkValid(level, scale, selection.items.iterator(), callback);
    }

    @Override
    public final void onPlacementReady(PlacementListener placement) {
        if (placement != null) {
            new ContentClickInfo("BatteryLevelChanged", placement.getKey()).send();
            placement.onPlacementClosed();
        }
    }
}
