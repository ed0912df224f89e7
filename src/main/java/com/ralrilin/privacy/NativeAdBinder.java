package com.ralrilin.privacy;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's binder of a native ad into a container (ad services are not rebuilt):
 * the ad goes into a NativeAdView in the container; the stand-in loaders never hand out an ad.
 */
public class NativeAdBinder {
    /** Told when the bound ad is seen and clicked. */
    public interface Listener {
        void onAdImpression();

        void onAdClicked();
    }

    public static void bind(NativeAd ad, ViewGroup container, final Listener listener) {
        NativeAdView adView = new NativeAdView(container.getContext());
        ad.setClickListener(new NativeAd.ClickListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.bindAd(ad);
        listener.onAdImpression();
    }
}
