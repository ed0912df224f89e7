/*
 * Connects one interstitial placement to the shared DisplayioInterstitialManager. doLoad asks the
 * manager to show the first configured placement id, with this object as the event listener. The
 * manager's shown, clicked and closed events become the base class's show, click and close
 * reports, while error and display events are ignored.
 */
package com.ralrilin.privacy;

public final class DisplayioInterstitialAd extends BaseInterstitialAd implements BaseRewardManager.AdEventListener {

    public DisplayioInterstitialAd(AdPlacement adContext) {
        super(adContext);
    }

    @Override
    public final void release() {
        // Uses the same first placement id as doLoad, so the listener registration made there is
        // the one removed.
        DisplayioInterstitialManager.getInstance().removeListener(config.placementIds[0], this);
        super.release();
    }

    @Override
    public final void doLoad() {
        AdLog.debug("DisplayioInterstitialAd", config.placementIds[0]);
        AdLog.debug("DisplayioInterstitialAd", "ad is ready" + AdManager2.getInstance().isAdReady(config.placementIds[0]));
        DisplayioInterstitialManager.getInstance().show(config.placementIds[0], this);
    }

    @Override
    public final void onAdShown() {
        reportShow();

    }

    @Override
    public final void onAdClicked() {
        reportClick();

    }

    @Override
    public final void onAdClosed() {
        reportClose();

    }

    @Override
    public final void onAdError(AdError2 adError2) {

    }

    @Override
    public final void onAdDisplayed() {

    }
}
