package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;

import net.vallara.ads.base.ContainerView.b_2;

/**
 * Stand-in for the ad SDK's native-ad view (ad services are not rebuilt): the ad container with
 * its layout and the views an ad would fill; the stand-in loaders never hand it an ad.
 */
public class NativeAdView extends b_2 {
    private NativeAd ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setContentView(View layout) {
        a(layout);
    }

    public void bindView(View layout) {
        setContentView(layout);
    }

    /** Shows the ad in the layout. */
    public void bindAd(NativeAd ad) {
        this.ad = ad;
    }

    public void fillNativeAd(NativeAd ad) {
        bindAd(ad);
    }
}
