/*
 * Waits a bounded time for an interstitial ad loader to become ready. It reports true through the
 * callback when the loader is prepared, and false when there is no loader or a main-thread timeout
 * fires first. release() clears the pending timeout and drops the loader. show() only arms a close
 * listener that releases and notifies the placement singleton.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

public final class AdWaitController implements DonePageContentItem {
    DonePageInterstitialAd adLoader;
    
    Handler mainHandler = new Handler(Looper.getMainLooper());
    
    @Override
    public void load(final ResultCallback callback) {
        if (adLoader == null) {
            callback.onResult(false);
            return;
        }
        final Runnable loadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (adLoader != null && !adLoader.isLoaded()) {
                    adLoader.release();
                    adLoader = null;
                    callback.onResult(false);
                }
            }
        };
        adLoader.prepare(new OnAdPreparedListener() {
            @Override
            public void onAdPrepared() {
                mainHandler.removeCallbacks(loadTimeoutRunnable);
                callback.onResult(true);
            }
        });
        // Posted after prepare(). The delay, in ms, comes from RemoteConfig.getInt with 1000 and
        // the key path. If the ad is already loaded when it fires, the isLoaded() check makes it a
        // no-op.
        mainHandler.postDelayed(loadTimeoutRunnable, RemoteConfig.getInt(1000, new String[]{"Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond"}));
    }

    @Override
    public void show() {
        if (adLoader != null) {
            adLoader.setShowListener(new OnAdClosedListener() {
                @Override
                public void onAdClosed() {
                    release();
                    DonePageInterstitialPlacement.SingletonHolder.getInstance().notifyEmpty();
                }
            });
        } else {
            DonePageInterstitialPlacement.SingletonHolder.getInstance().notifyEmpty();
        }
    }

    @Override
    public void release() {
        // Removes only what this handler posted, which is the pending load timeout.
        mainHandler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }
    @Override
    public String getKey() {
        return "Ad";
    }
}
