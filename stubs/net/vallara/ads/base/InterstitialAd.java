/*
 * Stand-in for the ad SDK's loaded interstitial ad (ad services are not rebuilt). The stand-in
 * interstitial loader never returns one.
 */
package net.vallara.ads.base;

import android.app.Activity;

import com.ralrilin.privacy.AdError2;

public class InterstitialAd {
    public enum Animation {
        ANIM_NULL
    }

    public interface InterstitialAdListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdClosed();

        default void onAdDisplayFailed(AdError2 error) {
        }
    }

    /** What identifies the loaded ad. */
    public static class AdInfo {
        public String id;
    }

    public InterstitialAdListener listener;
    private boolean released;
    private final AdInfo adInfo = new AdInfo();

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void show() {
        show(null, Animation.ANIM_NULL);
    }

    /** Shows the ad over the activity and tells the listener. */
    public void show(Activity activity, Animation animation) {
        if (!released && listener != null) {
            listener.onAdDisplayed();
        }
    }

    /** Closes the shown ad and tells the listener. */
    public void dismiss() {
        if (!released && listener != null) {
            listener.onAdClosed();
        }
    }

    public void release() {
        released = true;
        listener = null;
    }
}
