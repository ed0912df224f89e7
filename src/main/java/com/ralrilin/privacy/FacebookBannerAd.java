/*
 * Wraps a Facebook ads SDK AdView as a BaseAdView. Only the click callback is wired, to
 * reportClick, and createView returns the wrapped view. release reports to the base class first
 * and then destroys the view on the main looper.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

public final class FacebookBannerAd extends BaseAdView {
    private AdView adView;

    public FacebookBannerAd(AdPlacement adContext, AdView adView) {
        super(adContext);
        this.adView = adView;
        this.adView.setAdListener(new AdListener() {
            @Override
            public final void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public final void onAdClicked(Ad ad) {
                reportClick();
            }

            @Override
            public final void onLoggingImpression(Ad ad) {

            }
        });
    }

    @Override
    public final View createView(Context context) {
        return adView;
    }

    @Override
    public final void release() {
        // The base release runs at once, while the view teardown is posted and happens later on
        // the main thread.
        super.release();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                // The null check makes a repeated release a no-op once the first posted task has
                // cleared the field.
                if (adView != null) {
                    adView.destroy();
                    adView.setAdListener(null);
                    adView = null;
                }
            }
        });
    }
}
