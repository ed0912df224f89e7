/*
 * Fallback for charger-disconnect placements: when no unconditional placement validates, it
 * retries with the priority-ordered list, and it shows whichever placement validates first after
 * reporting its key.
 */
package com.ralrilin.privacy;

import java.util.Map;

public final class DisconnectedCallback implements DisconnectedPlacementManager.Callback{
    final DisconnectedPlacementManager manager;

    public DisconnectedCallback(DisconnectedPlacementManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onNoPlacement() {
        // Disconnects after a short charge are ignored: with the default 10 minutes, unplugging
        // within 600,000 ms of the stored connect time shows nothing.
        if (System.currentTimeMillis() -
                PreferenceStore.get(AppContext.getContext(), "optimizer_battery_placement_control")   //충전을 시작했던 시간
                        .getLong("PREF_KEY_LAST_BATTERY_CONNECT_TIME") <= RemoteConfig.getInt(10,
                new String[]{"Application", "ContentRecommendRule", "PlacementsC", "BatteryDisconnected",
                        "ChargingMinutes"}) * 60 * 1000L) {
            return;
        }

        Map<String, Integer> priorityRule = DisconnectedPlacementManager.getPriorityRule();
        // getPriorityRule returns an empty map rather than null when the rule is absent or
        // unreadable, so an empty map is the case that ends here.
        if (priorityRule == null || priorityRule.isEmpty()) {
            return;
        } else {



            ContentHolder.ContentSelection<DisconnectedPlacement> selection = this.manager.placements.select(
                    new ContentClickInfo("BatteryDisconnected",
                            null).build(null, priorityRule, null));
            // This second pass's callback ignores onNoPlacement, so the chain stops after the
            // priority list instead of falling back again.
            this.manager.checkContentValid(selection.items.iterator(), new DisconnectedPlacementManager.Callback() {
                @Override
                public void onPlacementReady(DisconnectedPlacement placement) {
                    if (placement != null) {
                        new ContentClickInfo("BatteryDisconnected", placement.getKey()).send();
                        placement.show4();
                    }
                }

                @Override
                public void onNoPlacement() {

                }
            });
        }
    }

    @Override
    public final void onPlacementReady(DisconnectedPlacement placement) {
        if (placement != null) {
            new ContentClickInfo("BatteryDisconnected", placement.getKey()).send();
            placement.show4();
        }
    }
}
