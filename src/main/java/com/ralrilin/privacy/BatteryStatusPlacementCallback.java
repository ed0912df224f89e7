/*
 * Handles the results of a battery-status placement request. It shows directly offered content, or
 * falls back to remotely ranked content once the request completes. Each shown item first sends a
 * ContentClickInfo event with its key.
 */
package com.ralrilin.privacy;

import java.util.Map;

public final class BatteryStatusPlacementCallback implements PlacementManager.PlacementCallback {
    final PlacementManager manager;

    public BatteryStatusPlacementCallback(PlacementManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onContentReady(PlacementContent c) {
        if (c != null) {
            (new ContentClickInfo("BatteryStatusChanged", c.getKey())).send();
            // The event is sent before show(), and only for non-null content.
            c.show();
        }
    }

    @Override
    public final void onComplete() {
        Map<String, Integer> priorities = PlacementManager.getPriorityRules();
        // If no priority rules are configured, the fallback is skipped entirely.
        if (priorities == null || priorities.isEmpty()) {
            return;
        }
        final ContentHolder.ContentSelection<PlacementContent> cs = manager.contents.select( new ContentClickInfo("BatteryStatusChanged", null).build( null, priorities, null));
        // Candidates are validated one after another. Only the first valid one is shown, and the
        // empty onComplete means nothing happens if none is valid.
        manager.checkContentsValid(cs.items.iterator(), new PlacementManager.PlacementCallback() {
                    @Override
                    public void onContentReady(PlacementContent content) {
                        if (content != null) {
                            (new ContentClickInfo("BatteryStatusChanged", content.getKey())).send();
                            content.show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        
                    }
                });
    }
}
