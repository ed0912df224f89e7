package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader of one ad placement: a load goes, on the main thread, through the mediation
 * (AdapterLoader: the placement's vendors from the ad config, each vendor's adapter); the networks
 * never fill, so the listener hears the last vendor's error and the caller's no-ad branch runs.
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

    /** Asks the placement's vendors for ads; the listener hears the ads it shows, or the error. */
    public void load(final AdLoadListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdapterLoader.load(AppContext.getContext(), AdPlacement.typeOf(placement), placement, new AdAdapter.LoadCallback() {
                    @Override
                    public void onResult(List<BaseAd> ads, AdError2 error) {
                        if (AdLoadCallbackHolder.this.listener != listener || listener == null) {
                            return;
                        }
                        if (error != null) {
                            listener.onFailed(new AdError2(error.code, placement + ": " + error.message));
                            return;
                        }
                        // The screens bind NativeAd; a mediation ad of another kind is not theirs to show.
                        List<NativeAd> nativeAds = new ArrayList<>();
                        for (Object ad : ads) {
                            if (ad instanceof NativeAd) {
                                nativeAds.add((NativeAd) ad);
                            }
                        }
                        listener.onLoaded(nativeAds);
                    }
                });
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
