/*
 * Tags a NativeAd with the app and ad placement it was loaded for, so clicks can be logged against
 * both.
 */
package com.ralrilin.privacy;

public final class NativeAdWrapper {
    String adPlacement;
    String appPlacement;
    public NativeAd nativeAd;

    public interface NativeClickListener {
        void onClicked();
    }

    public NativeAdWrapper(String appPlacement, String adPlacement, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.adPlacement = adPlacement;
        this.appPlacement = appPlacement;
    }

    /**
     * Replaces any click listener already on the ad. On each click, the paired AdClicked events
     * are logged before the given listener runs, so that listener must not be null.
     */
    public final void setClickListener(NativeClickListener listener) {
        nativeAd.clickListener = new NativeAd.NativeAdClickListener() {
            @Override
            public final void onAdClicked() {
                new StringBuilder("AcbNativeAdWrapper setNativeClickListener() ").append(appPlacement).append(adPlacement).append(" Clicked");
                Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_NativeAd", new String[] {"AdClicked", adPlacement});
                Analytics2.logEventByFlurryOnly("IA_AD_" + adPlacement + "_NativeAd", new String[] {"AdClicked", appPlacement});
                listener.onClicked();
            }
        };
    }
}
