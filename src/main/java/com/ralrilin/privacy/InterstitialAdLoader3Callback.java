/*
 * Passes load results from the InterstitialAdLoadListener stub to a LoadCallback on the main
 * thread. Each result runs directly on the main looper or is posted through the loader's handler
 * otherwise. If the loader is released by the time the runnable runs, an error is dropped and a
 * loaded ad proxy is released instead of being handed out.
 */
package com.ralrilin.privacy;

import android.os.Looper;
import android.os.RemoteException;

import com.bridazo.test.interstitialproxy.ParcelableAcbError;

public final class InterstitialAdLoader3Callback extends InterstitialAdLoadListener.Stub {
    final InterstitialAdLoader3 loader;
    final InterstitialAdLoader3.LoadCallback callback;

    public InterstitialAdLoader3Callback(final InterstitialAdLoader3 loader, final InterstitialAdLoader3.LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onAdLoadFailed(final ParcelableAcbError error) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!loader.released) {
                    callback.onError(error);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            loader.mainHandler.post(runnable);
        }
    }

    @Override
    public void onAdLoaded(final InterstitialAdProxy adProxy) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A proxy that arrives after release would have no owner, so it is released here.
                // A RemoteException from that call is only printed.
                if (loader.released) {
                    try {
                        adProxy.release();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Each successful load gets a new InterstitialAd2 wrapping the proxy. From
                    // here the callback's receiver is responsible for it.
                    callback.onLoaded(new InterstitialAd2(adProxy));
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            loader.mainHandler.post(runnable);
        }
    }
}
