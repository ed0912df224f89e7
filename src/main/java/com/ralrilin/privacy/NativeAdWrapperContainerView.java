/*
 * Native ad view that logs paired AdViewed events when it is filled from a NativeAdWrapper.
 */
package com.ralrilin.privacy;

import android.content.Context;

public final class NativeAdWrapperContainerView extends NativeAdView {
    public NativeAdWrapperContainerView(Context context) {
        super(context);
    }

    /**
     * Fills the view first and logs afterwards, so the events are counted only if filling returns
     * normally.
     */
    public final void fillNativeAd2(NativeAdWrapper nativeAdWrapper) {
        super.fillNativeAd(nativeAdWrapper.nativeAd);
        new StringBuilder("AcbNativeAdWrapperContainerView fillNativeAd() ").append(nativeAdWrapper.appPlacement).append(" ").append(nativeAdWrapper.adPlacement).append(" Viewed");
        Analytics2.logEventByFlurryOnly("IA_APP_" + nativeAdWrapper.appPlacement + "_NativeAd", new String[] {"AdViewed", nativeAdWrapper.adPlacement});
        Analytics2.logEventByFlurryOnly("IA_AD_" + nativeAdWrapper.adPlacement + "_NativeAd", new String[] {"AdViewed", nativeAdWrapper.appPlacement});
    }

    @Override
    public final void fillNativeAd(NativeAd nativeAd) {
        super.fillNativeAd(nativeAd);
    }
}
