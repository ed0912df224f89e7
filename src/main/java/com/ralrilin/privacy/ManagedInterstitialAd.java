package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

public final class ManagedInterstitialAd extends BaseInterstitialAd implements BaseRewardManager.AdEventListener {
    public ManagedInterstitialAd(AdPlacement placement) {
        super(placement);
    }

    @Override
    protected void release() {
        InmobiInterstitialManager.getInstance().removeListener(adConfig.placementIds[0], this);
        super.release();
    }

    @Override
    public void onAdDisplayed() {
    }

    @Override
    public void onAdError(AdError2 adError) {
        if (listener != null) {
            listener.onAdError(adError);
        }

        Map<String, String> params = new HashMap<>();
        params.put("placement_name", getConfig().placementName);
        params.put("vendor", getConfig().adInfo.vendor);

        AdEventReporter.addParams(params, getConfig().reportConfig);

        // Failures are reported as ad_show_failed with the placement name, vendor and reportConfig
        // parameters.
        AdEventReporter.report("ad_show_failed", params, 1);
    }

    @Override
    public void show() {
        // Follows the manager's events for the first placement id while the manager shows it.
        InmobiInterstitialManager.getInstance().show(adConfig.placementIds[0], this);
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
