package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

public final class ManagedInterstitialAd extends BaseInterstitialAd implements BaseRewardManager.AdEventListener {
    public ManagedInterstitialAd(AdPlacement placement) {
        super(placement);
    }

    @Override
    public void release() {
        InmobiInterstitialManager.getInstance().removeListener(config.placementIds[0], this);
        super.release();
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdError(AdError2 adError) {
        if (listener != null) {
            listener.onError((AdError) adError);
        }

        Map<String, String> params = new HashMap<>();
        params.put("placement_name", getConfig().placementName);
        params.put("vendor", getConfig().vendor.name);

        AdEventReporter.addExtras(params, getConfig().extras);

        // Failures are reported as ad_show_failed with the placement name, vendor and the vendor config
        // parameters.
        AdEventReporter.logEvent("ad_show_failed", params, 1);
    }

    @Override
    public void doLoad() {
        // Follows the manager's events for the first placement id while the manager shows it.
        InmobiInterstitialManager.getInstance().show(config.placementIds[0], this);
    }

    @Override
    public void onAdClicked() {
        reportClick();
    }

    @Override
    public void onAdClosed() {
        reportClose();
    }

    @Override
    public void onAdShown() {
        reportShow();
    }
}
