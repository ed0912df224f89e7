/*
 * Adapts a direct InterstitialLoader's callback to the public InterstitialLoadCallback. Each
 * loaded BaseInterstitialAd is wrapped with the owning loader's app and ad placements, and paired
 * load_succeed or load_failed events are logged.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialLoaderListener implements InterstitialLoader.LoadCallback {
    private final InterstitialAdLoader2.InterstitialLoadCallback callback;
    private final InterstitialAdLoader2 loader;

    public InterstitialLoaderListener(InterstitialAdLoader2 loader, InterstitialAdLoader2.InterstitialLoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * The caller's callback runs first with the error exactly as given, which may be null. Failure
     * events are logged only for a non-null error. isLoading is cleared last, so the callback
     * still sees it as true.
     */
    @Override
    public final void onLoadFailed(final AdError2 acbError) {
        callback.onLoadFailed(acbError);
        if (acbError != null) {
            new StringBuilder("InnerInterstitialAdLoader loader load() onAdFinished() load_failed_ appPlacement ").append(loader.appPlacement).append(" adPlacement ").append(loader.adPlacement).append(" AcbError ").append(acbError);
            Analytics2.logEventByFlurryOnly("IA_APP_" + loader.appPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_failed_" + loader.adPlacement});
            Analytics2.logEventByFlurryOnly("IA_AD_" + loader.adPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_failed_" + loader.appPlacement});
        }
        loader.isLoading = false;
    }

    @Override
    public final void onLoadSucceeded(final List<BaseInterstitialAd> list) {
        // The anonymous list is filled in its initializer, so the callback receives every ad in
        // the received order, each tagged with the same placement pair. An empty input gives an
        // empty list.
        callback.onLoadSucceeded(new ArrayList<InterstitialAdWrapper>() {
            {
                for (BaseInterstitialAd instance: list) {
                    add(new InterstitialAdWrapper(loader.appPlacement, loader.adPlacement, instance));
                }
            }
        });
        new StringBuilder("InnerInterstitialAdLoader loader load() onAdReceived() load_succeed appPlacement ").append(loader.appPlacement).append(" adPlacement ").append(loader.adPlacement).append(" list ").append(list);
        Analytics2.logEventByFlurryOnly("IA_APP_" + loader.appPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_succeed_" + loader.adPlacement});
        Analytics2.logEventByFlurryOnly("IA_AD_" + loader.adPlacement + "_InterstitialAd", new String[] {"AdLoad", "load_succeed_" + loader.appPlacement});
    }
}
