/*
 * Holds ads for the completion page in one process-wide instance, created lazily with
 * double-checked locking on a volatile field. takeNativeAd hands out a cached native ad first and
 * fetches only when the cache is empty.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public class DoneAdManager {
    private static volatile DoneAdManager instance;
    List<NativeAdWrapper> nativeAds = new ArrayList<>();
    public List<ExpressAdWrapperView> interstitialAds = new ArrayList<>();
    private List<ExpressAdWrapperView> pendingAds = new ArrayList<>();

    private DoneAdManager() {
    }

    public static DoneAdManager getInstance() {
        if (instance == null) {
            synchronized (DoneAdManager.class) {
                if (instance == null) {
                    instance = new DoneAdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when offline or when a fetch yields nothing. A cached ad is removed from the
     * list, so each one is handed out once; after a fetch, the first fetched ad is returned.
     */
    public final NativeAdWrapper takeNativeAd() {
        if (AppUtils.isNetworkConnected()) {
            if (!nativeAds.isEmpty()) {
                return nativeAds.remove(0);
            } else {
                List<NativeAdWrapper> nativeAdList = AdLoaderFactory.fetchAds("Done");
                if (!nativeAdList.isEmpty()) {
                    EventTracker.logEventWithParams("DonePage_NativeAds_Fetched",
                            new String[]{"AdPlacement", "BoostDone"});
                    return nativeAdList.get(0);
                } else {
                    return null;
                }
            }
        }

        return null;
    }
}
