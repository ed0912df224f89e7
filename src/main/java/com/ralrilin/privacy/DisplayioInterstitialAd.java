package com.ralrilin.privacy;

public final class DisplayioInterstitialAd extends BaseInterstitialAd implements AdapterBase.AdEventListener {

    public DisplayioInterstitialAd(AdContext adContext) {
        super(adContext);
    }

    /**
     * Unregisters with the first placement id, which must exist.
     */
    @Override
    protected final void doRelease() {
        DisplayioInterstitialManager.getInstance().unregister(adContext.placementIds[0], this);
        super.doRelease();
    }

    /**
     * Showing starts a load; display is expected to follow from the adapter's callbacks.
     */
    @Override
    public final void doShow() {
        AdLog.debug("DisplayioInterstitialAd", adContext.placementIds[0]);
        AdLog.debug("DisplayioInterstitialAd", "ad is ready" + AdManager2.getInstance().isAdReady(adContext.placementIds[0]));
        DisplayioInterstitialManager.getInstance().loadAd(adContext.placementIds[0], this);
    }

    @Override
    public final void onAdDisplayed() {
        notifyAdDisplayed();

    }

    @Override
    public final void onAdClicked() {
        notifyAdClicked();

    }

    @Override
    public final void onAdDismissed() {
        notifyAdClosed();

    }

    @Override
    public final void onAdError(AdError2 adError2) {

    }

    @Override
    public final void onAdImpression() {

    }
}
