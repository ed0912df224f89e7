/*
 * Pairs an app placement with an ad placement and with an AcbNativeAdLoader obtained from
 * NativeAdManager2.create for that ad placement at construction. NativeAdLoaderWrapper sets
 * loading before a load, and the listener or a cancel clears it.
 */
package com.ralrilin.privacy;

import java.util.List;

public final class NativeAdLoader2 {
    public String adPlacement;
    public String appPlacement;
    public AcbNativeAdLoader adLoader;
    public boolean loading;

    public interface NativeFetchCallback {
        void onLoadFinished();
        void onLoadSucceeded(List<NativeAdWrapper> list);
    }

    NativeAdLoader2(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        this.adLoader = NativeAdManager2.create(adPlacement);
    }
}
