/*
 * Receives interstitial events through the InterstitialAdListener stub and forwards them to the
 * listener held by the wrapped InterstitialAd2. Each event builds a runnable that runs directly
 * when already on the main looper, or is posted to the ad's main handler otherwise, so the
 * listener runs on the main thread. Each runnable checks listener and released when it runs, not
 * when it is posted, so an ad released in between delivers nothing.
 */
package com.ralrilin.privacy;

import android.os.Looper;

import com.bridazo.test.interstitialproxy.ParcelableAcbError;

public final class InterstitialAd2Callback extends InterstitialAdListener.Stub {
    final InterstitialAd2 ad;

    public InterstitialAd2Callback(final InterstitialAd2 ad) {
        this.ad = ad;
    }

    @Override
    public void onAdDisplayed() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both checks happen at delivery time, so state changed after posting is
                // respected.
                if (ad.listener != null && !ad.released) {
                    ad.listener.onAdDisplayed();
                }
            }
        };

        // Runs inline on the main thread to avoid an extra hop. Binder callbacks from other
        // threads are posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ad.mainHandler.post(runnable);
        }
    }

    @Override
    public void onAdClicked() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ad.listener != null && !ad.released) {
                    ad.listener.onAdClicked();
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ad.mainHandler.post(runnable);
        }
    }

    @Override
    public void onAdClosed() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ad.listener != null && !ad.released) {
                    ad.listener.onAdClosed();
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ad.mainHandler.post(runnable);
        }
    }

    @Override
    public void onAdDisplayFailed(ParcelableAcbError error) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The incoming error is not passed on. The listener gets a new AdError2 with code
                // 0 and a fixed message.
                if (ad.listener != null && !ad.released) {
                    AdError2 error2 = new AdError2(0,"AcbInterstitialAdProxy onAdDisplayFailed because of libAcbAds");
                    ad.listener.onAdDisplayFailed(error2);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ad.mainHandler.post(runnable);
        }
    }
}
