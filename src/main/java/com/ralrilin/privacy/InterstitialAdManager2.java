/*
 * Routes interstitial queries, loader creation, fetches and preloads for an ad placement to one of
 * two back ends: ProxyInterstitialManager when AdUtils.isPlacementAllowed accepts the placement,
 * otherwise AdsPreloader. Fetched ads are wrapped with both the app and the ad placement so later
 * events can be attributed to each. Every fetch and preload emits paired app-side and ad-side
 * analytics events. placementLoadTimes is shared by all fetches and keyed by ad placement, and is
 * used to report the time between successive fetches.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InterstitialAdManager2 {
    /**
     * Last fetch time in milliseconds per ad placement. It is written by recordFetchInterval on
     * each fetch and never removed, so intervals span the whole process lifetime.
     */
    private static final Map<String, Long> placementLoadTimes = new ConcurrentHashMap();

    public static int getAdsCountInPlacement2(String adPlacement) {
        if (AdUtils.isPlacementAllowed(adPlacement)) {
            new StringBuilder("InnerInterstitialAdManager getAdsCountInPlacement() proxy AdPlacement ").append(adPlacement).append(" count ").append(ProxyInterstitialManager.getAdsCount(adPlacement));
            return ProxyInterstitialManager.getAdsCount(adPlacement);
        }
        new StringBuilder("InnerInterstitialAdManager getAdsCountInPlacement() AdPlacement ").append(adPlacement).append(" count ").append(AdsPreloader.getAdsCount(adPlacement));
        return AdsPreloader.getAdsCount(adPlacement);
    }

    /**
     * The returned loader carries exactly one back-end loader: a proxy loader for allowed
     * placements, otherwise an AdsPreloader loader. Each case selects the matching
     * InterstitialAdLoader2 constructor.
     */
    public static InterstitialAdLoader2 createLoaderWithPlacement2(String appPlacement, String adPlacement) {
        if (AdUtils.isPlacementAllowed(adPlacement)) {
            new StringBuilder("InnerInterstitialAdManager createLoaderWithPlacement() proxy appPlacement ").append(appPlacement).append(" AdPlacement : ").append(adPlacement);
            return new InterstitialAdLoader2(appPlacement, adPlacement, ProxyInterstitialManager.createLoader(adPlacement));
        }
        new StringBuilder("InnerInterstitialAdManager createLoaderWithPlacement() appPlacement ").append(appPlacement).append(" AdPlacement : ").append(adPlacement);
        return new InterstitialAdLoader2(appPlacement, adPlacement, AdsPreloader.createLoader(adPlacement));
    }

    /**
     * Uses the same routing as the ad count, and returns whatever the chosen back end reports as
     * the highest CPM for the placement.
     */
    public static float getHighestCpmInPlacement2(String adPlacement) {
        if (AdUtils.isPlacementAllowed(adPlacement)) {
            new StringBuilder("InnerInterstitialAdManager getHighestCpmInPlacement() proxy AdPlacement ").append(adPlacement).append(" cpm ").append(ProxyInterstitialManager.getHighestCpm(adPlacement));
            return ProxyInterstitialManager.getHighestCpm(adPlacement);
        }
        new StringBuilder("InnerInterstitialAdManager getHighestCpmInPlacement() AdPlacement ").append(adPlacement).append(" cpm ").append(AdsPreloader.getHighestCpm(adPlacement));
        return AdsPreloader.getHighestCpm(adPlacement);
    }

    /**
     * Takes the ads that are already available for the placement without starting a load. The
     * proxy path yields at most one ad, the AdsPreloader path yields every ad it returns, and an
     * empty list means nothing was ready.
     */
    public static List<InterstitialAdWrapper> fetch2(String appPlacement, String adPlacement) {
        new StringBuilder("InnerInterstitialAdManager fetch() appPlacement ").append(appPlacement).append(" AdPlacement : ").append(adPlacement).append(" count 1");

        Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_InterstitialAd", new String[] {"StartFetchLoad", adPlacement});
        Analytics2.logEventByFlurryOnly("IA_AD_" + adPlacement + "_InterstitialAd", new String[] {"StartFetchLoad", appPlacement});
        // Recorded before the lookup, so the interval measures time between fetch attempts,
        // including attempts that return nothing.
        recordFetchInterval(adPlacement);

        List<InterstitialAdWrapper> list = new ArrayList<>();
        if (AdUtils.isPlacementAllowed(adPlacement)) {
            InterstitialAd2 adProxy = ProxyInterstitialManager.getAd(adPlacement);
            if (adProxy != null) {
                list.add(new InterstitialAdWrapper(appPlacement, adPlacement, adProxy));
                new StringBuilder("InnerInterstitialAdManager fetch() adProxy ").append(adProxy);
            }
        } else {
            List<BaseInterstitialAd> ads = AdsPreloader.getAds(adPlacement);
            for (BaseInterstitialAd instance : ads) {
                list.add(new InterstitialAdWrapper(appPlacement, adPlacement, instance));
                new StringBuilder("InnerInterstitialAdManager fetch() AcbInterstitialAd ").append(instance);
            }
        }

        // The outcome depends only on whether any wrapper was produced: for example, two preloaded
        // ads give fetch_succeed and none gives fetch_failed.
        if (list.isEmpty()) {
            Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_InterstitialAd", new String[] {"AdFetch", "fetch_failed_" + adPlacement});
            Analytics2.logEventByFlurryOnly("IA_AD_" + adPlacement + "_InterstitialAd", new String[] {"AdFetch", "fetch_failed_" + appPlacement});
        } else {
            Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_InterstitialAd", new String[] {"AdFetch", "fetch_succeed_" + adPlacement});
            Analytics2.logEventByFlurryOnly("IA_AD_" + adPlacement + "_InterstitialAd", new String[] {"AdFetch", "fetch_succeed_" + appPlacement});
        }

        new StringBuilder("InnerInterstitialAdManager fetch() return list ").append(list);
        return list;
    }

    /**
     * Reports the time since the previous fetch of this ad placement, or -1 on the first one, then
     * stores the current time. For example, fetches at 1000 ms and 4000 ms pass 3000 to
     * AdUtils.formatTimeRange.
     */
    public static void recordFetchInterval(String adPlacement) {
        long interval = -1L;
        if (placementLoadTimes.containsKey(adPlacement)) {
            interval = System.currentTimeMillis() - placementLoadTimes.get(adPlacement).longValue();
        }
        Analytics2.logEventByFlurryOnly("IA_AD_" + adPlacement + "_InterstitialAd", new String[] {"LoadFetchInterval", AdUtils.formatTimeRange(interval)});
        placementLoadTimes.put(adPlacement, System.currentTimeMillis());
    }

    /**
     * Requests one ad ahead of use: the proxy is told to preload, while AdsPreloader is asked for
     * a count of 1. The preload events are logged whichever path ran.
     */
    public static void preload3(String appPlacement, String adPlacement) {
        if (AdUtils.isPlacementAllowed(adPlacement)) {
            ProxyInterstitialManager.preload(adPlacement);
            new StringBuilder("InnerInterstitialAdManager preload() proxy appPlacement ").append(appPlacement).append(" AdPlacement ").append(adPlacement).append(" count 1");
        } else {
            AdsPreloader.preload(1, adPlacement);
            new StringBuilder("InnerInterstitialAdManager preload() appPlacement ").append(appPlacement).append(" AdPlacement ").append(adPlacement).append(" count 1");
        }
        Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_InterstitialAd", new String[] {"AdPreload", "preload_" + adPlacement});
        Analytics2.logEventByFlurryOnly("IA_AD_" + adPlacement + "_InterstitialAd", new String[] {"AdPreload", "preload_" + appPlacement});
    }
}
