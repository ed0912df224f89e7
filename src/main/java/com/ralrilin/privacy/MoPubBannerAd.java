/*
 * Wraps a MoPubView that the caller has already created, exposing it as a banner ad view. The
 * constructor installs a banner listener whose only effect is forwarding clicks to reportClick.
 * createView returns that same view each time, and release destroys it later on the main thread.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public final class MoPubBannerAd extends BaseAdView {
    private MoPubView bannerView;

    public MoPubBannerAd(AdPlacement placement, MoPubView bannerView) {
        super(placement);
        this.bannerView = bannerView;
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView banner) {

            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                reportClick();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
    }

    @Override
    public View createView(Context context) {
        return bannerView;
    }

    @Override
    public void release() {
        super.release();
        // Destruction is posted to the main looper, and the field is nulled there so a second
        // release does not destroy the view again. Once that post has run, createView returns
        // null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
            }
        });
    }
}
