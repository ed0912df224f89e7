/*
 * Loads native ads for one app placement, first from cache and otherwise by trying its mapped ad
 * placements one at a time until one yields ads. load2 checks activation, the placement mapping
 * and the CPM comparison, then either serves a cached ad or starts loadFromPlacementList, which
 * chains itself through onLoadFinished. The current NativeAdLoader2 is kept in loader so cancel2
 * can stop it. A NativeLoadCallback receives onLoadSucceeded and then a final onLoadFailed, where
 * a null PlacementError marks a finished load that produced ads.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdLoaderWrapper {
    String appPlacement;
    /**
     * Loader for the placement currently being tried. It is null before any load, after the chain
     * finishes and after a cancel.
     */
    NativeAdLoader2 loader;


    public interface NativeLoadCallback {
        void onLoadFailed(PlacementError placementError);

        void onLoadSucceeded(List<NativeAdWrapper> list);
    }


    NativeAdLoaderWrapper(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    /**
     * Consumes the list: the head is removed and loaded, and on an empty result the remainder goes
     * to the next call. The list must therefore be non-empty on entry, and the caller's list is
     * changed. For example, with [p1, p2], if p1 yields nothing the call retries with [p2]; if p2
     * also yields nothing the list is empty and PlacementError(3) is reported.
     */
    final void loadFromPlacementList(final List<String> list, final NativeLoadCallback callback) {
        final String adPlacement = list.remove(0);
        loader = NativeAdPool.createLoader(appPlacement, adPlacement);
        final NativeAdLoader2 nativeAdLoader2 = loader;
        final NativeAdLoader2.NativeFetchCallback fetchCallback = new NativeAdLoader2.NativeFetchCallback() {
            // Counts the ads delivered for this one placement; each placement in the chain starts
            // a fresh count.
            private int loadedCount = 0;

            @Override
            public final void onLoadSucceeded(List<NativeAdWrapper> list) {
                new StringBuilder("AcbNativeAdLoaderWrapper load() ").append(appPlacement).append(" ").append(adPlacement).append(" succeed");
                loadedCount += list.size();
                callback.onLoadSucceeded(list);
            }

            @Override
            public final void onLoadFinished() {
                // Any ad from this placement ends the chain. Here onLoadFailed(null) tells the
                // caller the load is complete, not that it failed.
                if (loadedCount > 0) {
                    loader = null;
                    callback.onLoadFailed((PlacementError) null);
                    new StringBuilder("AcbNativeAdLoaderWrapper load() ").append(appPlacement).append(" ").append(adPlacement).append(" finished");
                    Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppLoad", "load_success"});
                } else if (list.isEmpty()) {
                    loader = null;
                    PlacementError placementError = new PlacementError(3);
                    callback.onLoadFailed(placementError);
                    new StringBuilder("AcbNativeAdLoaderWrapper load() ").append(appPlacement).append(" ").append(adPlacement).append(" finished");
                    Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppLoad", loadedCount > 0 ? "load_success" : "load_failed"});
                } else {
                    loadFromPlacementList(list, callback);
                }
            }
        };

        Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(nativeAdLoader2.appPlacement).append("_NativeAd").toString(), new String[]{"StartFetchLoad", nativeAdLoader2.adPlacement});
        Analytics2.logEventByFlurryOnly(new StringBuilder("IA_AD_").append(nativeAdLoader2.adPlacement).append("_NativeAd").toString(), new String[]{"StartFetchLoad", nativeAdLoader2.appPlacement});

        // Marks the loader busy and registers the placement with NativeAdPool before starting, so
        // cancel2 sees an in-flight load.
        nativeAdLoader2.loading = true;
        NativeAdPool.markLoading(nativeAdLoader2.adPlacement);
        nativeAdLoader2.adLoader.load(new NativeAdLoaderListener(nativeAdLoader2, fetchCallback));
    }

    /**
     * Cancels the underlying loader only if it is still loading. Whenever a loader exists, it
     * always drops the reference and logs load_canceled. With no loader it does nothing.
     */
    public final void cancel2() {
        new StringBuilder("AcbNativeAdLoaderWrapper cancel() ").append(appPlacement);
        if (loader != null) {
            NativeAdLoader2 nativeAdLoader2 = loader;
            if (nativeAdLoader2.loading) {
                new StringBuilder("InnerNativeAdLoader cancel() ").append(nativeAdLoader2.appPlacement).append(" ").append(nativeAdLoader2.adPlacement);
                nativeAdLoader2.adLoader.cancel();

                Analytics2.logEventByFlurryOnly(new StringBuilder("IA_AD_").append(nativeAdLoader2.adPlacement).append("_NativeAd").toString(), new String[]{"AdLoad", "load_canceled_" + nativeAdLoader2.appPlacement});
                Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(nativeAdLoader2.appPlacement).append("_NativeAd").toString(), new String[]{"AdLoad", "load_canceled_" + nativeAdLoader2.adPlacement});
                nativeAdLoader2.loading = false;
            }
            loader = null;
            Analytics2.logEventByFlurryOnly("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AppLoad", "load_canceled"});
        }
    }

    /**
     * Fails fast with code 1 for an inactive app placement and with code 2 when no ad placements
     * map to it.
     */
    public final void load2(NativeLoadCallback callback) {
        Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "start_load"});
        if (!NativeAdManager.isActive(appPlacement)) {
            new StringBuilder("AcbNativeAdLoaderWrapper load() ").append(appPlacement).append(" failed, because appPlacement is deactive");
            Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_failed_deactive"});
            callback.onLoadFailed(new PlacementError(1));
            return;
        }
        List<String> placements = AdPlacementMapper.getPlacements(appPlacement, 1);
        if (placements.isEmpty()) {
            new StringBuilder("AcbNativeAdLoaderWrapper load() ").append(appPlacement).append(" failed, because adPlacementList is empty");
            Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_failed_no_ad_placement"});
            callback.onLoadFailed(new PlacementError(2));
            return;
        }

        // The cache is preferred when the manager is not yet initialized, or when the best cached
        // CPM is at least the pool's value. The first placement with a cached ad wins, and the
        // success is followed by onLoadFailed(null) to mark completion.
        if (!NativeAdManager.isInitialized() || NativeAdManager.getHighestNativeCpm(appPlacement) >= NativeAdManager.getHighestPoolCpm(appPlacement)) {
            for (String adPlacement : placements) {
                NativeAdWrapper cachedAd = NativeAdPool.getCachedAd(appPlacement, adPlacement);
                if (cachedAd != null) {
                    List<NativeAdWrapper> list = new ArrayList<>();
                    list.add(cachedAd);
                    callback.onLoadSucceeded(list);
                    callback.onLoadFailed((PlacementError) null);
                    Analytics2.logEventByFlurryOnly(new StringBuilder("IA_APP_").append(appPlacement).append("_NativeAd").toString(), new String[]{"AppLoad", "load_succeed_from_cache"});
                    new StringBuilder("AcbNativeAdLoaderWrapper load() ").append(appPlacement).append(" load from cache succeed");
                    return;
                }
            }
        }

        // No usable cache hit, so the placement waterfall starts with the mapped list.
        loadFromPlacementList(placements, callback);
    }
}
