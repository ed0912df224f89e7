/*
 * Holds a loader proxy, a released flag and a main-thread handler, which
 * InterstitialAdLoader3Callback reads when load results arrive. LoadCallback receives either a
 * wrapped InterstitialAd2 or the load error.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.interstitialproxy.ParcelableAcbError;

public final class InterstitialAdLoader3 {
    public final InterstitialAdLoaderProxy proxy;
    public boolean released;
    final Handler mainHandler;

    InterstitialAdLoader3(InterstitialAdLoaderProxy loaderProxy) {
        proxy = loaderProxy;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public interface LoadCallback {
        void onLoaded(InterstitialAd2 ad);

        void onError(ParcelableAcbError error);
    }
}
