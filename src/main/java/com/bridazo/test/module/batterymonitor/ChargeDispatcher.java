package com.bridazo.test.module.batterymonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rules registered for one power event; the receiver shows the first one that is valid when
 * the event comes while the user is present.
 */
public class ChargeDispatcher {

    public interface Rule {
        boolean isValid();

        void show();
    }

    public static class PlacementGroup {
        public final List<Rule> placements = new ArrayList<>();
    }

    public final ChargeDispatcher rules = this;
    public final ChargeDispatcher placementManager = this;
    private final PlacementGroup group = new PlacementGroup();
    public Rule lastShownRule;
    public long lastShowTime;

    public void addRule(Rule rule) {
        group.placements.add(rule);
    }

    public PlacementGroup getPlacementGroup(String placementName) {
        return group;
    }

    /** Shows the first valid rule of the iterator and hands it to the callback (null if none). */
    public void tryShowPlacements(Iterator<Rule> placements, ShowPlacementCallback callback) {
        while (placements.hasNext()) {
            Rule rule = placements.next();
            if (rule.isValid()) {
                rule.show();
                callback.onShown(rule);
                return;
            }
        }
        callback.onShown(null);
    }

    public static class ShowPlacementCallback {
        private final ChargeDispatcher dispatcher;

        public ShowPlacementCallback(ChargeDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        void onShown(Rule rule) {
            if (rule != null) {
                dispatcher.lastShownRule = rule;
                dispatcher.lastShowTime = System.currentTimeMillis();
            }
        }
    }
}
