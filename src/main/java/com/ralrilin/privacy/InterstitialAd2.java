/*
 * Wraps an interstitial ad proxy so callers can show it and receive display events through a
 * listener. Once released is set, show reports a display failure to the listener and does not call
 * the proxy. InterstitialAd2Callback uses the main-thread handler to deliver proxy events to the
 * listener.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import net.vallara.ads.base.InterstitialAd;

public final class InterstitialAd2 {

    public boolean ready;
    public InterstitialAd.InterstitialAdListener listener;
    public boolean released;
    public final InterstitialAdProxy adProxy;
    /**
     * Handler on the main looper. InterstitialAd2Callback posts listener calls through it when an
     * event arrives on another thread.
     */
    final Handler mainHandler;

    InterstitialAd2(InterstitialAdProxy adProxy) {
        this.adProxy = adProxy;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void show() throws RemoteException {
        // A released ad fails at once with code 0 and does not reach the proxy. With no listener
        // set, the call just returns.
        if (released) {
            if (listener != null) {
                AdError2 error = new AdError2(0,"AcbInterstitialAdProxy hasReleased");
                listener.onAdDisplayFailed(error);
            }
            return;
        }
        adProxy.show();
    }
}
