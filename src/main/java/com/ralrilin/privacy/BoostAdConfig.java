package com.ralrilin.privacy;

/**
 * Stand-in for the ad SDK's "ManyInOne" native-ad cache (ad services are not rebuilt): init()
 * activates the placement; no ad is ever ready, so the screens load their own, which never fill.
 */
public class BoostAdConfig {
    public static void init() {
        AdLoaderFactory.activate("ManyInOne");
    }

    public static boolean isAdReady() {
        return AdLoaderFactory.getAdsCount("ManyInOne") > 0;
    }
}
