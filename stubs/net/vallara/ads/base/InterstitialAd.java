/*
 * Stand-in for the ad SDK's loaded interstitial ad (ad services are not rebuilt). The stand-in
 * interstitial loader never returns one.
 */
package net.vallara.ads.base;

import android.app.Activity;

public class InterstitialAd {
    public enum Animation {
        ANIM_NULL
    }

    public interface InterstitialAdListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdClosed();
    }

    public InterstitialAdListener listener;
    private boolean released;

    /** Shows the ad over the activity and tells the listener. */
    public void show(Activity activity, Animation animation) {
        if (!released && listener != null) {
            listener.onAdDisplayed();
        }
    }

    public void release() {
        released = true;
        listener = null;
    }
}
