/*
 * Displays an InMobi banner layout that InmobiBannerManager already holds for the placement's
 * first id, rather than building one. createView subscribes this ad to the manager's events for
 * that id, and release unsubscribes it before the base cleanup. Of those events only a click has
 * an effect, which is forwarded to reportClick.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;

public final class CachedViewAd extends BaseAdView implements BaseRewardManager.AdEventListener {
    public CachedViewAd(AdPlacement placement) {
        super(placement);
    }

    @Override
    public View createView(Context context) {
        InmobiBannerManager.getInstance().addListener(config.placementIds[0], this);
        return InmobiBannerManager.getInstance().bannerLayouts.get(config.placementIds[0]);
    }

    @Override
    public void release() {
        InmobiBannerManager.getInstance().removeListener(config.placementIds[0], this);
        super.release();
    }

    @Override
    public void onAdShown() {}

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdError(AdError2 adError) {
    }

    @Override
    public void onAdClicked() {
        reportClick();
    }

    @Override
    public void onAdClosed() {
    }
}
