/*
 * Adapts the proxy loader's callback to InterstitialLoadCallback: a single proxied ad becomes a
 * one-element list of InterstitialAdWrapper, and a ParcelableAcbError is turned back into an
 * AdError2. Both paths log paired app-side and ad-side load events against the owning loader's
 * placements.
 */
package com.ralrilin.privacy;

import com.bridazo.test.interstitialproxy.ParcelableAcbError;

import java.util.ArrayList;

public final class InterstitialProxyLoadListener implements InterstitialAdLoader3.LoadCallback {
    private final InterstitialAdLoader2.InterstitialLoadCallback callback;
    private final InterstitialAdLoader2 loader;

    public InterstitialProxyLoadListener(InterstitialAdLoader2 loader, InterstitialAdLoader2.InterstitialLoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onLoaded(final InterstitialAd2 interstitialAd) {
        callback.onLoadSucceeded(new ArrayList<InterstitialAdWrapper>() {
            {
                add(new InterstitialAdWrapper(loader.appPlacement, loader.adPlacement, interstitialAd));
            }
        });
        new StringBuilder("InnerInterstitialAdLoader loaderProxy load() onAdReceived() load_succeed_ appPlacement ").append(loader.appPlacement).append(" adPlacement ").append(loader.adPlacement).append(" adproxy ").append(interstitialAd);
        Analytics2.logEventByFlurryOnly("IA_APP_" + loader.appPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_succeed_" + loader.adPlacement});
        Analytics2.logEventByFlurryOnly("IA_AD_" + loader.adPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_succeed_" + loader.appPlacement});
    }

    @Override
    public final void onError(ParcelableAcbError parcelableAcbError) {
        // The error's code, message and details are copied into a new AdError2. A null error is
        // forwarded as null and skips the failure events, but isLoading is still reset after the
        // callback returns.
        callback.onLoadFailed(parcelableAcbError == null ? null : new AdError2(parcelableAcbError.code, parcelableAcbError.message, parcelableAcbError.details));
        if (parcelableAcbError != null) {
            new StringBuilder("InnerInterstitialAdLoader loaderProxy load() onAdFinished() load_failed_ appPlacement ").append(loader.appPlacement).append(" adPlacement ").append(loader.adPlacement).append(" parcelableAcbError ").append(parcelableAcbError);
            Analytics2.logEventByFlurryOnly("IA_APP_" + loader.appPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_failed_" + loader.adPlacement});
            Analytics2.logEventByFlurryOnly("IA_AD_" + loader.adPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_failed_" + loader.appPlacement});
        }
        loader.isLoading = false;
    }
}
