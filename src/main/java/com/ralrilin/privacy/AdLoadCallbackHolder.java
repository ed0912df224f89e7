package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the ad SDK's native-ad loader of one placement (ad services are not rebuilt):
 * every load ends, on the main thread, in the error "adapter not imported", so the callers' no-ad branch runs;
 * cancel() and destroy() drop a pending answer.
 */
public class AdLoadCallbackHolder {
    /** Hears how a load ended; the forms the screens implement call on to one another. */
    public interface AdLoadListener {
        default void onFailed(AdError2 error) {
            onAdFailed(error);
        }

        default void onAdFailed(AdError2 error) {
            onAdLoadFailed(error);
        }

        default void onAdLoadFailed(AdError2 error) {
            onLoadFinished(new AdError(error.code, error.message));
        }

        default void onLoadFinished(AdError error) {
            onAdError(error);
        }

        default void onAdError(AdError error) {
        }

        default void onLoaded(List<NativeAd> ads) {
            onAdLoaded(ads);
        }

        default void onAdLoaded(List<NativeAd> ads) {
            onAdReceived(ads);
        }

        default void onAdReceived(List<NativeAd> ads) {
            onAdsLoaded(ads);
        }

        default void onAdsLoaded(List<NativeAd> ads) {
        }
    }

    public final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoadListener listener;

    public AdLoadCallbackHolder(String placement) {
        this.placement = placement;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
        load(listener);
    }

    public void loadAds(AdLoadListener listener) {
        load(listener);
    }

    /** Asks for ads; no ad network adapter is served, so the listener hears of that error. */
    public void load(final AdLoadListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    AdError error = AdErrorCodes.createError(11);
                    listener.onFailed(new AdError2(error.code, placement + ": " + error.message));
                }
            }
        });
    }

    public void cancel() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        cancel();
    }
}
