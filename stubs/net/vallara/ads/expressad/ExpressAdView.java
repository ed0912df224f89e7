/*
 * Stand-in for the ad SDK's express (banner-like) ad view; ad services are not rebuilt. It is
 * an empty frame that the screens place and release; no ad is ever loaded, so its listeners
 * are never called.
 */
package net.vallara.ads.expressad;

import android.content.Context;
import android.widget.FrameLayout;

public class ExpressAdView extends FrameLayout {

    public interface ExpressAdViewListener {
        default void onAdViewed() {
        }

        default void onAdClicked() {
        }
    }

    public interface AdLoadListener {
        void onAdLoaded();
    }

    public final String placementName;
    private ExpressAdViewListener expressAdViewListener;
    private int autoSwitchSeconds;

    public ExpressAdView(Context context, String placementName) {
        super(context);
        this.placementName = placementName;
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        expressAdViewListener = listener;
    }

    /** Asks for an ad; none is served, so the listener is not called. */
    public void loadAd(AdLoadListener listener) {
    }

    public void showAd() {
    }

    public void triggerRefresh() {
    }

    /** Seconds between ad switches, 0 to never switch. */
    public void setAutoSwitchAd(int seconds) {
        autoSwitchSeconds = seconds;
    }

    public void releaseAds() {
        removeAllViews();
    }

    public void destroy() {
        releaseAds();
        expressAdViewListener = null;
    }
}
