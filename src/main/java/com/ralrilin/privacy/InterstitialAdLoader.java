/*
 * Loads interstitial ads for one app placement by trying a list of ad placements in turn. Each
 * attempt gets a loader from InterstitialAdManager2 and starts its in-process loader, its proxy
 * loader, or both, with one shared callback. onLoadSucceeded hands the ads to the caller.
 * onLoadFailed acts as the end of the attempt: it either finishes or recurses with the remaining
 * placements and the count still needed. The loading flag is set when an attempt starts and
 * cleared when the chain completes through that callback.
 */
package com.ralrilin.privacy;

import android.os.RemoteException;

import java.util.List;

public final class InterstitialAdLoader {
    public InterstitialAdLoader2 currentLoader;
    public String appPlacement;
    public boolean loading;

    public interface InterstitialLoadCallback {
        void onComplete();

        void onAdReceived2(List<InterstitialAdWrapper> list);
    }

    InterstitialAdLoader(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    /**
     * Placements are taken from the front of the caller's list, so the list must be mutable and is
     * consumed. A null or empty list completes at once without touching loading.
     */
    public final void loadAd(final List<String> placements, final int count, final InterstitialLoadCallback callback) {
        new StringBuilder("AcbInterstitialAdLoaderWrapper realLoadAd() adPlacementsList ").append(placements).append(" totalCountNeeded ").append(count);
        if (placements == null || placements.isEmpty()) {
            callback.onComplete();
            return;
        }

        loading = true;

        final String placement = placements.remove(0);
        currentLoader = InterstitialAdManager2.createLoaderWithPlacement2(appPlacement, placement);
        InterstitialAdLoader2 loader = currentLoader;
        final InterstitialAdLoader2.InterstitialLoadCallback loadCallback = new InterstitialAdLoader2.InterstitialLoadCallback() {
            // Counts ads for this one ad placement only. Each recursion makes a new callback
            // starting at 0 and asks for count minus loaded. Example: count 3, one ad received,
            // then failure, so the next placement is asked for 2.
            private int loaded = 0;

            @Override
            public final void onLoadSucceeded(List<InterstitialAdWrapper> list) {
                loaded += list.size();
                callback.onAdReceived2(list);
                new StringBuilder("AcbInterstitialAdLoaderWrapper realLoadAd() onAdReceived() ").append(placement).append(" list ").append(list);
            }

            @Override
            public final void onLoadFailed(AdError2 acbError) {
                new StringBuilder("AcbInterstitialAdLoaderWrapper realLoadAd() onAdFinished() ").append(placement).append(" ; AcbError :").append(acbError);
                // Completes when no placements remain or this placement alone met its target.
                // load_success versus load_failed depends only on whether this last placement
                // delivered any ads.
                if (placements == null || placements.isEmpty() || loaded >= count) {
                    callback.onComplete();
                    if (loaded > 0) {
                        EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppLoad", "load_success"});
                    } else {
                        EventTracker.logEventWithParams("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppLoad", "load_failed"});
                    }
                    loading = false;
                } else {
                    loadAd(placements, count - loaded, callback);
                }
            }
        };
        InterstitialAdManager2.recordFetchInterval(loader.adPlacement);
        EventTracker.logEventWithParams("IA_APP_" + loader.appPlacement + "_InterstitialAd", new String[]{"AdLoad", "load_start_" + loader.adPlacement});
        EventTracker.logEventWithParams("IA_APP_" + loader.appPlacement + "_InterstitialAd", new String[]{"StartFetchLoad", loader.adPlacement});
        EventTracker.logEventWithParams("IA_AD_" + loader.adPlacement + "_InterstitialAd", new String[]{"StartFetchLoad", loader.appPlacement});
        new StringBuilder("InnerInterstitialAdLoader load() count ").append(count).append(" appPlacement ").append(loader.appPlacement);
        loader.isLoading = true;
        // When both the in-process loader and the proxy loader are present, both are started with
        // the same callback.
        if (loader.loader != null) {
            loader.loader.load(count, new InterstitialLoaderListener(loader, loadCallback));
        }

        if (loader.loaderProxy != null) {
            try {
                InterstitialAdLoader3 proxy = loader.loaderProxy;
                InterstitialProxyLoadListener proxyAdapter = new InterstitialProxyLoadListener(loader, loadCallback);
                if (!proxy.released) {
                    proxy.proxy.load(new InterstitialAdLoader3Callback(proxy, proxyAdapter));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                loadCallback.onLoadFailed(null);
            }
        }
    }
}
