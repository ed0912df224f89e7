/*
 * Provides static entry points for interstitial ads keyed by app placement: preload, fetching
 * ready ads, checking availability, creating a loader, and logging show chances. Each one maps the
 * app placement to its ad placements through getPlacements, which yields the placement itself or
 * nothing, and then works through AdLoaderFactory. fetchAds takes either the first ad placement
 * that returns ads or, with cpmPriority, the single one whose best cached ad has the highest CPM.
 * It logs fetch_success or fetch_failed for the result.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.AdPlacementHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InterstitialAdManager {
    /**
     * When true, fetchAds picks by highest CPM; the default false takes the first ad placement
     * that has ads.
     */
    private static boolean cpmPriority;
    /**
     * Holds each app placement's previous chance time in milliseconds, read by recordChance.
     */
    private static final Map<String, Long> lastChanceTimes = new ConcurrentHashMap<>();

    /** The ad placements that serve the app placement: its own, while ads are not removed. */
    private static List<String> getPlacements(String appPlacement) {
        return AdPlacementHelper.isPlacementEnabled(appPlacement) ? Collections.singletonList(appPlacement) : Collections.<String>emptyList();
    }

    public static void preload(String appPlacement) {
        // The count appears only in the debug string; AdLoaderFactory.preload takes no count.
        int count = 1;
        new StringBuilder("AcbInterstitialAdManagerWrapper preload() appPlacement : ").append(appPlacement).append(" count ").append(count);
        List<String> adPlacements = getPlacements(appPlacement);
        // A disabled placement maps to no ad placements, so nothing is preloaded and no event is
        // logged.
        if (adPlacements.isEmpty()) {
            return;
        }
        EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppPreload", "start_preload"});
        for (String adPlacement : adPlacements) {
            AdLoaderFactory.preload(adPlacement);
        }
    }

    public static List<InterstitialAdWrapper> fetchAds(String appPlacement) {
        List<String> adPlacements = getPlacements(appPlacement);
        if (adPlacements.isEmpty()) {
            EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_failed"});
            return new ArrayList<>();
        }
        List<InterstitialAdWrapper> retList = new ArrayList<>();

        StringBuilder cpmDetailBuilder = new StringBuilder();
        if (!cpmPriority) {
            // Stops at the first ad placement that yields any ads, so later ones are not fetched
            // from.
            for (String adPlacement : adPlacements) {
                retList.addAll(AdLoaderFactory.<InterstitialAdWrapper>fetchAds(adPlacement));
                if (retList.size() > 0) {
                    break;
                }
            }
        } else {
            // Only a CPM strictly above the current best replaces the choice. If no placement
            // reports above 0, the choice stays null, nothing is fetched and fetch_failed is
            // logged. Example: a single placement X at 0.8 is fetched and "X-0.8&" is logged.
            float highestCpm = 0f;
            String highestCpmAdPlacement = null;
            for (String adPlacement : adPlacements) {
                float highestCpmInPlacement = AdLoaderFactory.getHighestCpm(adPlacement);
                if (highestCpmInPlacement > 0) {
                    cpmDetailBuilder.append(adPlacement);
                    cpmDetailBuilder.append("-");
                    cpmDetailBuilder.append(String.valueOf(highestCpmInPlacement));
                    cpmDetailBuilder.append("&");
                }

                if (highestCpmInPlacement > highestCpm) {
                    highestCpm = highestCpmInPlacement;
                    highestCpmAdPlacement = adPlacement;
                }

                new StringBuilder("AcbInterstitialAdManagerWrapper fetchOne() adPlacement : ").append(adPlacement).append(" cpm ").append(highestCpmInPlacement);
            }

            if (highestCpmAdPlacement != null){
                String[] params = new String[2];
                params[0] = "CpmDetail";
                params[1] = cpmDetailBuilder.toString();
                EventTracker.logEventWithParams("IA_AD_" + highestCpmAdPlacement + "_CpmCompare", params);

                new StringBuilder("AcbInterstitialAdManagerWrapper fetchOne() adPlacementToFetch : ").append(highestCpmAdPlacement).append(" Highest cpm ").append(highestCpm);
                retList.addAll(AdLoaderFactory.<InterstitialAdWrapper>fetchAds(highestCpmAdPlacement));
            }
        }

        if (retList.isEmpty()) {
            EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_failed"});
        } else {
            EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_success"});
        }

        new StringBuilder("AcbInterstitialAdManagerWrapper fetchOne() result  : ").append(retList);

        return retList;
    }

    public static AdLoadCallbackHolder createLoader(String appPlacement) {
        return AdLoaderFactory.createLoader(appPlacement);
    }

    /**
     * Returns true as soon as any ad placement holds a cached ad; a disabled placement gives
     * false.
     */
    public static boolean canLoad(String appPlacement){
        List<String> adPlacements = getPlacements(appPlacement);
        if (!adPlacements.isEmpty()) {
            for (String adPlacement : adPlacements) {
                if (AdLoaderFactory.getAdsCount(adPlacement) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the express version, this has no activation check. A first chance logs "<0s", and a
     * second chance 7000 ms later logs 7000/2000 = 3, times 2 = 6, so "6-8s".
     */
    public static void recordChance(String appPlacement) {
        long diff = -1;
        if (lastChanceTimes.containsKey(appPlacement)) {
            diff = System.currentTimeMillis() - lastChanceTimes.get(appPlacement);
        }
        EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"Chance", AdUtils.formatTimeRange(diff)});
        lastChanceTimes.put(appPlacement, System.currentTimeMillis());
    }
}
