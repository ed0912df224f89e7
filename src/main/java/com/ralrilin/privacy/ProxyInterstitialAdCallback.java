package com.ralrilin.privacy;

/**
 * Stand-in for the remote callback of a proxied interstitial (ad services are not rebuilt): it
 * tells the proxy's current listener, which release() drops, of what the ad process reports.
 */
public class ProxyInterstitialAdCallback {
    final InterstitialAd2 ad;

    public ProxyInterstitialAdCallback(InterstitialAd2 ad) {
        this.ad = ad;
    }

    public void onAdClosed() {
        if (ad.listener != null) {
            ad.listener.onAdClosed();
        }
    }
}
