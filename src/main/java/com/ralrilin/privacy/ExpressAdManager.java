/*
 * Tracks which app placements are active for express ads and turns that set into activation of ad
 * placements through PlacementMapper and AdsNetworkInitializer. commit is the only method here
 * that changes the active set. getAdsCount and getPlacementToFetch read that set and return 0 or
 * "" for an inactive placement, but a preload fetch skips the check. Counting and choosing use the
 * scene-1 mapping, while preloading and activation use scene 0. recordChance logs how long it has
 * been since a placement last had a chance to show.
 */
package com.ralrilin.privacy;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ExpressAdManager {
    /**
     * A concurrent set, so readers on any thread need not take the lock that commit holds while it
     * updates the set.
     */
    private static Set<String> activePlacements = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Holds the time in milliseconds of each active app placement's previous chance, which
     * recordChance uses to report the gap.
     */
    private static Map<String, Long> lastChanceTimes = new ConcurrentHashMap<>();
    /**
     * Gets every app placement that had a chance while active; entries are added here and never
     * removed.
     */
    private static Set<String> chancedPlacements = new HashSet<>();

    public static int getAdsCount(String appPlacement) {
        if (!activePlacements.contains(appPlacement)) {
            new StringBuilder("AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement ").append(appPlacement).append(" is not activated, getAdsCountInPlacement return 0.");
            return 0;
        }
        int count = 0;
        // Sums the cached ads over every scene-1 ad placement; for example, placements holding 1
        // and 2 ads give 3.
        for (String adPlacement : PlacementMapper.getPlacements(appPlacement, 1)) {
            count += AdLoaderFactory.getAdsCount(adPlacement);
        }
        new StringBuilder("AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement ").append(appPlacement).append("count return ").append(count);
        return count;
    }

    static String getPlacementToFetch(String appPlacement, boolean cpmFirst, boolean preload) {
        new StringBuilder("AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement ").append(appPlacement).append(" cpmFirst ").append(cpmFirst);
        // Preload ignores activation and takes the first scene-0 ad placement; get(0) throws
        // IndexOutOfBoundsException if that mapping is empty.
        if (preload) {
            List<String> adPlacements = PlacementMapper.getPlacements(appPlacement, 0);
            return adPlacements.get(0);
        }
        if (!activePlacements.contains(appPlacement)) {
            new StringBuilder("AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement ").append(appPlacement).append(" is not activated");
            return "";
        }
        List<String> adPlacements = PlacementMapper.getPlacements(appPlacement, 1);
        if (adPlacements.isEmpty()) {
            new StringBuilder("AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement ").append(appPlacement).append(" is not declared in ExpressRelationship.java");
            return "";
        }

        // Picks the ad placement whose best cached ad has the highest CPM. Only a strictly greater
        // value replaces the pick, so ties keep the earlier one. Example: A at 0.5 and B at 1.2
        // returns B and logs "A-0.5&B-1.2&".
        if (cpmFirst) {
            String highestCpmAdPlacement = null;
            float highestCpm = 0f;
            StringBuilder cpmDetailBuilder = new StringBuilder();
            for (String adPlacement : adPlacements) {
                float cpm = AdLoaderFactory.getHighestCpm(adPlacement);
                new StringBuilder("AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() adplacement").append(adPlacement).append(" current cpm : ").append(cpm);
                if (cpm > 0) {
                    cpmDetailBuilder.append(adPlacement);
                    cpmDetailBuilder.append("-");
                    cpmDetailBuilder.append(String.valueOf(cpm));
                    cpmDetailBuilder.append("&");
                }
                if (cpm > highestCpm) {
                    highestCpm = cpm;
                    highestCpmAdPlacement = adPlacement;
                }
            }
            // If no placement reports a CPM above 0, control falls through to the count-based
            // choice below.
            if (highestCpm > 0) {
                String[] params = new String[2];
                params[0] = "CpmDetail";
                params[1] = cpmDetailBuilder.toString();
                EventTracker.logEventWithParams("IA_AD_" + highestCpmAdPlacement + "_CpmCompare", params);
                new StringBuilder("AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() highestCpmAdPlacement ").append(highestCpmAdPlacement).append(" cpm ").append(highestCpm);

                return highestCpmAdPlacement;
            }
        }

        // Otherwise the first ad placement that already holds an ad wins. If none holds one, the
        // first listed placement is returned so that a load still has a target.
        for (String adPlacement : adPlacements) {
            int adsCount = AdLoaderFactory.getAdsCount(adPlacement);
            if (adsCount > 0) {
                return adPlacement;
            }
        }
        return adPlacements.get(0);
    }

    /**
     * Builds the new active set as the old set minus the deactivations plus the activations, so a
     * name present in both sets ends up active. It then diffs ad placements. Those needed by any
     * app placement after the commit are activated, and those needed only by dropped app
     * placements are deactivated.
     */
    static void commit(final Set<String> appPlacementToActive, final Set<String> appPlacementToDeactive) {
        new StringBuilder("AcbExpressAdManagerWrapper commit() appPlacementToActive ").append(appPlacementToActive).append(" appPlacementToDeactive ").append(appPlacementToDeactive);
        synchronized (activePlacements) {
            Set<String> activePlacementAfterCommit = new HashSet<>(activePlacements);
            activePlacementAfterCommit.removeAll(appPlacementToDeactive);
            activePlacementAfterCommit.addAll(appPlacementToActive);

            Set<String> adPlacementToActive = new HashSet<>();
            for (String appPlacement : activePlacementAfterCommit) {
                List<String> tmp = PlacementMapper.getPlacements(appPlacement, 0);
                adPlacementToActive.addAll(tmp);
            }

            Set<String> adPlacementToDeactive = new HashSet<>();
            for (String appPlacement : activePlacements) {
                List<String> tmp = PlacementMapper.getPlacements(appPlacement, 0);
                adPlacementToDeactive.addAll(tmp);
            }
            // Subtracting the still-needed ad placements keeps an ad placement that is shared with
            // a remaining active app placement switched on.
            adPlacementToDeactive.removeAll(adPlacementToActive);

            new StringBuilder("AcbExpressAdManagerWrapper commit() adPlacementToActive ").append(adPlacementToActive);
            new StringBuilder("AcbExpressAdManagerWrapper commit() adPlacementToDeactive ").append(adPlacementToDeactive);

            AdsNetworkInitializer deactiveInitializer = AdsNetworkInitializer.getInstance();
            String[] deactiveArray = adPlacementToDeactive.toArray(new String[adPlacementToDeactive.size()]);
            AdLog.log("AcbAdsInit", "AcbExpressAdManager  deactivePlacementInProcess ");
            // Deactivation runs before initialize and activation, and an empty array skips the
            // switch call.
            if (deactiveArray != null && deactiveArray.length > 0) {
                deactiveInitializer.placementSwitch.deactivate(deactiveArray);
            }
            AdLog.log("AcbAdsInit", "AcbExpressAdManager  deactivePlacementInProcess end");

            AdsNetworkInitializer activeInitializer = AdsNetworkInitializer.getInstance();
            String[] activeArray = adPlacementToActive.toArray(new String[adPlacementToActive.size()]);
            AdLog.log("AcbAdsInit", "AcbExpressAdManager  activePlacementInProcess ");
            // initialize runs on every commit before activation, even when there is nothing to
            // activate.
            AdsNetworkInitializer.getInstance().initialize(AppContext.getContext());
            if (activeArray != null && activeArray.length > 0) {
                activeInitializer.placementSwitch.activate(activeArray);
                // Stores the activated ad placements under CONFIG_PLACEMENTS; when nothing is
                // activated, the stored value is left as it was.
                SharedConfig.put("CONFIG_PLACEMENTS", (Object) activeArray);
            }
            AdLog.log("AcbAdsInit", "AcbExpressAdManager  activePlacementInProcess  end");

            // The set is updated in place with retainAll and then addAll, so the lock object and
            // the readers keep the same set. A reader during the update may see the removals
            // before the additions.
            activePlacements.retainAll(activePlacementAfterCommit);
            activePlacements.addAll(activePlacementAfterCommit);

            return;
        }
    }

    /**
     * A chance on an inactive placement is logged as wasted and leaves the timers alone. For an
     * active placement, the gap since the previous chance is bucketed: a gap of 3500 ms logs
     * "2-4s", and a first chance logs "<0s" from diff -1.
     */
    public static void recordChance(String appPlacement) {
        if (!activePlacements.contains(appPlacement)) {
            EventTracker.logEventWithParams("IA_APP_Placement_Express_Chance_Wasted", new String[]{"Deactive", appPlacement});
        } else {
            chancedPlacements.add(appPlacement);
            long diff = -1;
            if (lastChanceTimes.containsKey(appPlacement)) {
                diff = System.currentTimeMillis() - lastChanceTimes.get(appPlacement);
            }
            EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"Chance", AdUtils.formatTimeRange(diff)});
            lastChanceTimes.put(appPlacement, System.currentTimeMillis());
        }
    }
}
