/*
 * Bridges an AcbNativeAdLoader's callback to NativeFetchCallback, wrapping each NativeAdAdapter
 * with the loader's placement pair and logging paired native load events.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdLoaderListener implements AcbNativeAdLoader.LoadCallback {
    private final NativeAdLoader2.NativeFetchCallback callback;
    private final NativeAdLoader2 loader;

    public NativeAdLoaderListener(NativeAdLoader2 loader, NativeAdLoader2.NativeFetchCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public final void onLoadSucceeded(List<NativeAdAdapter> list) {
        new StringBuilder("InnerNativeAdLoader load() ").append(loader.appPlacement).append(" ").append(loader.adPlacement).append(" received");
        List<NativeAdWrapper> res = new ArrayList<>();
        for (NativeAdAdapter item : list) {
            NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(loader.appPlacement, loader.adPlacement, item);
            res.add(nativeAdWrapper);
        }
        callback.onLoadSucceeded(res);
        Analytics2.logEventByFlurryOnly("IA_AD_" + loader.adPlacement + "_NativeAd", new String[] {"AdLoad", "load_succeed_" + loader.appPlacement});
        Analytics2.logEventByFlurryOnly("IA_APP_" + loader.appPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_" + loader.adPlacement});
    }

    @Override
    public final void onLoadFailed(AdError2 acbError2) {
        callback.onLoadFinished();
        if (acbError2 != null) {
            new StringBuilder("InnerNativeAdLoader load() ").append(loader.appPlacement).append(" ").append(loader.adPlacement).append(" finish wish error ").append(acbError2.message);
            Analytics2.logEventByFlurryOnly("IA_AD_" + loader.adPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + loader.appPlacement});
            Analytics2.logEventByFlurryOnly("IA_APP_" + loader.appPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + loader.adPlacement});
        } else {
            new StringBuilder("InnerNativeAdLoader load() ").append(loader.appPlacement).append(" ").append(loader.adPlacement).append(" finish");
        }
        loader.loading = false;
    }
}
