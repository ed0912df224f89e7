/*
 * Tracks which app placements are active for native ads and serves those placements from
 * NativeAdPool. commit3 applies an activation change: it works out which ad placements the new
 * active set still needs, deactivates the rest and activates those in NativeAdManager2. Until the
 * first commit, isInitialized is false and cache lookups are tried first. fetchOne2 and
 * NativeAdLoaderWrapper both rely on isActive and on the comparison between getHighestNativeCpm
 * and getHighestPoolCpm.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NativeAdManager {
    /**
     * Set when the first commit3 finishes and never reset. Before that, fetches skip the CPM
     * comparison and go to the cache first.
     */
    private static boolean initialized;
    /**
     * Last chance time in milliseconds per app placement, used for the interval in recordChance.
     */
    private static Map<String, Long> lastChanceTimes = new HashMap();
    /**
     * Active app placements. This set is also the lock object for commit3 and is updated in place
     * there, so readers always hold the same set instance.
     */
    private static Set<String> activePlacements = new HashSet();
    private static Set<String> chancePlacements = new HashSet();

    public static NativeAdLoaderWrapper createNativeAdLoaderWrapper(String appPlacement) {
        return new NativeAdLoaderWrapper(appPlacement);
    }


    /**
     * Computes the new active set as the old set minus the deactivated placements plus the
     * activated ones, so a placement in both ends up active. For example, if old is {A} with A
     * mapping to {x, y} and new is {B} with B mapping to {y, z}, then y and z are activated and x
     * is deactivated.
     */
    static void commit3(Set<String> placementsToActivate, Set<String> placementsToDeactivate) {
        synchronized (activePlacements) {
            Set<String> newActivePlacements = new HashSet<>(activePlacements);
            newActivePlacements.removeAll(placementsToDeactivate);
            newActivePlacements.addAll(placementsToActivate);
            Set<String> activeAdPlacements = new HashSet<>();
            for (String appPlacement : newActivePlacements) {
                activeAdPlacements.addAll(AdPlacementMapper.getPlacements(appPlacement, 0));
            }
            // Ad placements used only by app placements that are no longer active
            Set<String> deactiveAdPlacements = new HashSet<>();
            for (String appPlacement : activePlacements) {
                deactiveAdPlacements.addAll(AdPlacementMapper.getPlacements(appPlacement, 0));
            }
            deactiveAdPlacements.removeAll(activeAdPlacements);
            // Deactivation runs before prepare and activation, and the stored active set changes
            // only after both, all under the lock.
            NativeAdManager2 deactivateManager = NativeAdManager2.getInstance();
            String[] deactiveList = deactiveAdPlacements.toArray(new String[deactiveAdPlacements.size()]);
            AdLogger.log("AcbAdsInit", "AcbNativeAdManager  deactivePlacementInProcess ");
            if (deactiveList != null && deactiveList.length > 0) {
                deactivateManager.placementManager.deactivate(deactiveList);
            }
            AdLogger.log("AcbAdsInit", "AcbNativeAdManager  deactivePlacementInProcess end");
            NativeAdManager2 activateManager = NativeAdManager2.getInstance();
            String[] activeList = activeAdPlacements.toArray(new String[activeAdPlacements.size()]);
            AdLogger.log("AcbAdsInit", "AcbNativeAdManager  activePlacementInProcess ");
            NativeAdManager2.getInstance().prepare();
            if (activeList != null && activeList.length > 0) {
                activateManager.placementManager.activate(activeList);
                // The activated ad placements are also saved in SharedConfig under
                // CONFIG_PLACEMENTS. When none are active nothing is saved, so any earlier value
                // stays.
                SharedConfig.put("CONFIG_PLACEMENTS", (Object) activeList);
            }
            AdLogger.log("AcbAdsInit", "AcbNativeAdManager  activePlacementInProcess end");
            activePlacements.clear();
            activePlacements.addAll(newActivePlacements);
            initialized = true;
            new StringBuilder("AcbNativeAdManagerWrapper commit() deactive ").append(deactiveAdPlacements);
            new StringBuilder("AcbNativeAdManagerWrapper commit() active ").append(activeAdPlacements);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns at most one ad. It first makes a cache pass over the mapped ad placements when the
     * CPM rule allows it, then a fetch pass in the same order. An empty list means the app
     * placement is inactive or nothing was available.
     */
    public static List<NativeAdWrapper> fetchOne2(String appPlacement) {
        List<NativeAdWrapper> list = new ArrayList();
        if (isActive(appPlacement)) {
            List<String> placements = AdPlacementMapper.getPlacements(appPlacement, 1);

            if (!initialized || getHighestNativeCpm(appPlacement) >= getHighestPoolCpm(appPlacement)) {
                for (String adPlacement : placements) {
                    NativeAdWrapper cachedAd = NativeAdPool.getCachedAdForFetch(appPlacement, adPlacement);
                    if (cachedAd != null) {
                        Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppFetch", "fetch_succeed_from_cache"});
                        list.add(cachedAd);
                        new StringBuilder("AcbNativeAdManagerWrapper fetchOne() ").append(appPlacement).append(" ").append(adPlacement).append(" success");
                        return list;
                    }
                }
            }

            for (String adPlacement2 : placements) {
                NativeAdWrapper fetchAd = NativeAdPool.fetchAd(appPlacement, adPlacement2);
                if (fetchAd != null) {
                    Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppFetch", "fetch_succeed"});
                    list.add(fetchAd);
                    new StringBuilder("AcbNativeAdManagerWrapper fetchOne() ").append(appPlacement).append(" ").append(adPlacement2).append(" success");
                    return list;
                }
            }
            Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppFetch", "fetch_failed"});
            new StringBuilder("AcbNativeAdManagerWrapper fetchOne() ").append(appPlacement).append(" failed");
        } else {
            new StringBuilder("AcbNativeAdManagerWrapper fetchOne() ").append(appPlacement).append(" failed because appplacment is deactive");
            Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppFetch", "fetch_failed"});
        }
        return list;
    }

    /**
     * Asks NativeAdPool to preload every mapped ad placement of an active app placement. Inactive
     * placements are skipped without any analytics event.
     */
    public static void preload4(String appPlacement) {
        if (isActive(appPlacement)) {
            Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppPreload", "start_preload"});
            for (String preloadAd : AdPlacementMapper.getPlacements(appPlacement, 1)) {
                NativeAdPool.preloadAd(appPlacement, preloadAd);
            }
            return;
        }
        new StringBuilder("AcbNativeAdManagerWrapper preload() ").append(appPlacement).append(" failed, because appPlacement is deactive");
    }

    /**
     * Only active app placements count. For them, the interval since the previous chance is
     * logged, or -1 the first time; for example, chances at 2000 ms and 9000 ms report 7000.
     */
    public static void recordChance(String appPlacement) {
        if (!activePlacements.contains(appPlacement)) {
            Analytics2.logEventByFlurryOnly("IA_APP_Placement_Native_Chance_Wasted", new String[] {"Deactive", appPlacement});
            return;
        }
        chancePlacements.add(appPlacement);
        long interval = -1L;
        if (lastChanceTimes.containsKey(appPlacement)) {
            interval = System.currentTimeMillis() - lastChanceTimes.get(appPlacement).longValue();
        }
        Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_NativeAd", new String[] {"Chance", AdUtils.formatTimeRange(interval)});
        lastChanceTimes.put(appPlacement, System.currentTimeMillis());
    }

    /**
     * Highest pooled CPM across the mapped ad placements, floored at 0. An unmapped app placement
     * returns 0, so the check 0 >= 0 lets the cache path run.
     */
    static float getHighestNativeCpm(String appPlacement) {
        List<String> placements = AdPlacementMapper.getPlacements(appPlacement, 1);
        float max = 0.0f;

        for (String highestCpm : placements) {
            max = Math.max(max, NativeAdPool.getHighestCpm(highestCpm));
        }
        return max;
    }

    /**
     * Maximum of NativeAdManager2.getRatio over the mapped ad placements, also floored at 0; for
     * example, values 0.5 and 1.2 give 1.2.
     */
    static float getHighestPoolCpm(String appPlacement) {
        List<String> placements = AdPlacementMapper.getPlacements(appPlacement, 1);
        float max = 0.0f;

        for (String ratio : placements) {
            max = Math.max(max, NativeAdManager2.getRatio(ratio));
        }
        return max;
    }


    static boolean isActive(String appPlacement) {
        return activePlacements.contains(appPlacement);
    }
}
