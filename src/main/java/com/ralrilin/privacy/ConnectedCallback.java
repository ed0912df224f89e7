package com.ralrilin.privacy;

import java.util.Map;

/**
 * Shows the content found when the charger connects; when none is found, it tries the Priority
 * rule's contents once more.
 */
public final class ConnectedCallback implements PlacementManager.PlacementCallback {
    final PlacementManager manager;

    public ConnectedCallback(PlacementManager manager) {
        this.manager = manager;
    }

    @Override
    public void onContentReady(PlacementContent content) {
        if (content != null) {
            new ContentClickInfo("BatteryConnected", content.getKey()).send();
            content.show();
        }
    }

    @Override
    public void onComplete() {
        Map<String, Integer> priorityRule = PlacementManager.getPriorityRules();
        if (priorityRule == null || priorityRule.isEmpty()) {
            return;
        }
        manager.checkContentsValid(manager.contents.select(priorityRule).items.iterator(), new PlacementManager.PlacementCallback() {
            @Override
            public void onContentReady(PlacementContent content) {
                ConnectedCallback.this.onContentReady(content);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
