package com.ralrilin.privacy;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Play services ads' publisher interstitial (not served): a load reaches no ad
 * server and fails with no fill, so there is never an ad to show.
 */
public final class AdmobInterstitialView {
    public final Delegate delegate = new Delegate();
    private AdmobAdListener adListener;

    public AdmobInterstitialView(Context context) {
    }

    public void setAdListener(AdmobAdListener adListener) {
        this.adListener = adListener;
    }

    public final class Delegate {
        private String adUnitId;

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public void loadAd(Bundle request) {
            AdmobAdListener.failLater(adListener, adUnitId);
        }

        /** Shows the loaded ad; none is ever loaded. */
        public void show() {
        }
    }
}
