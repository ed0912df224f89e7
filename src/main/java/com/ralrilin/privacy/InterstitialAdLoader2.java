/*
 * Holds an app placement, an ad placement and one of two loader back ends for an interstitial
 * load. Each constructor fills exactly one of loader or loaderProxy and leaves the other null. The
 * listeners read both placements and clear isLoading.
 */
package com.ralrilin.privacy;

import java.util.List;

public final class InterstitialAdLoader2 {
    public interface InterstitialLoadCallback {
        void onLoadFailed(AdError2 acbError);
        void onLoadSucceeded(List<InterstitialAdWrapper> list);
    }

    public InterstitialLoader loader;
    public InterstitialAdLoader3 loaderProxy;
    public boolean isLoading;
    public String adPlacement;
    public String appPlacement;

    InterstitialAdLoader2(String appPlacement, String adPlacement, InterstitialLoader loader) {
        this.loader = loader;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    InterstitialAdLoader2(String appPlacement, String adPlacement, InterstitialAdLoader3 loaderProxy) {
        this.loaderProxy = loaderProxy;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }
}
