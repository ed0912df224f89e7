package com.ralrilin.privacy;

public final class DisplayioInterstitialAd extends BaseInterstitialAd implements BaseRewardManager.AdEventListener {

    public DisplayioInterstitialAd(AdContext adContext) {
        super(adContext);
    }

    /**
     * Unregisters with the first placement id, which must exist.
     */
    @Override
    protected final void doRelease() {
        DisplayioInterstitialManager.getInstance().removeListener(adContext.placementIds[0], this);
        super.doRelease();
    }

    @Override
    public final void doShow() {
        AdLog.debug("DisplayioInterstitialAd", adContext.placementIds[0]);
        AdLog.debug("DisplayioInterstitialAd", "ad is ready" + AdManager2.getInstance().isAdReady(adContext.placementIds[0]));
        DisplayioInterstitialManager.getInstance().show(adContext.placementIds[0], this);
    }

    @Override
    public final void onAdShown() {
        notifyAdDisplayed();

    }

    @Override
    public final void onAdClicked() {
        notifyAdClicked();

    }

    @Override
    public final void onAdClosed() {
        notifyAdClosed();

    }

    @Override
    public final void onAdError(AdError2 adError2) {

    }

    @Override
    public final void onAdDisplayed() {

    }
}
