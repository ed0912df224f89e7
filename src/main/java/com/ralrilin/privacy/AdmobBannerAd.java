/*
 * Wraps an AdmobBannerView as a BaseAdView. The constructor attaches a listener that reports a
 * click whenever the banner opens, and createView returns that same view instance. release
 * detaches and destroys the view later, on the main looper.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdmobBannerAd extends BaseAdView {
    private AdmobBannerView adView;

    public AdmobBannerAd(AdPlacement adContext, AdmobBannerView view) {
        super(adContext);
        adView = view;
        // Opening the banner is what gets counted as the click; no other callback is overridden
        // here.
        adView.setAdListener(new AdmobAdListener() {
            @Override
            public final void onAdOpened() {
                super.onAdOpened();
                reportClick();
            }
        });
    }

    @Override
    public final View createView(Context context) {
        return adView;
    }

    @Override
    public final void release() {
        // the banner view is torn down on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                if (adView != null) {
                    adView.setAdListener(null);
                    adView.delegate.destroy();
                    adView = null;
                }
            }
        });

        // This runs before the posted teardown, because the post only queues that work.
        super.release();
    }
}
