// Stand-in for the ad network's express ad view (ad service, not rebuilt): an empty container
// for a placement that never loads an ad; it keeps the members the app's screens call and tear
// down, and its listeners are never called.
package net.vallara.ads.expressad;

import android.content.Context;
import android.util.Pair;
import android.widget.FrameLayout;

import com.tormerio.commons.notification.NotificationCenter;

import java.util.Timer;

public class ExpressAdView extends FrameLayout {

    public interface ExpressAdViewListener {
        default void onAdViewed() {
        }

        void onAdClicked();
    }

    /** The listener form that gets the view that showed or was clicked. */
    public interface Listener {
        void onAdClicked(ExpressAdView view);

        void onAdShown(ExpressAdView view);
    }

    /** Told when an ad has loaded or failed to; the stand-in loads none. */
    public interface AdEventListener extends AdLoadListener {
        void onAdLoaded();

        void onAdFailed(com.ralrilin.privacy.AdError2 error);
    }

    public interface AdLoadListener {
        void onAdLoaded();
    }

    /** A loaded ad waiting to be shown; none is ever loaded here. */
    public static class ExpressAd {
        public void release() {
        }

        public boolean isExpired() {
            return false;
        }
    }

    public static class AdLoader {
        public void cancel() {
        }
    }

    public final String placementName;
    public AdLoader adLoader;
    public Pair<ExpressAd, Object> pendingAd;
    /** The ad on show; none is ever loaded. */
    public ExpressAd ad;
    public ExpressAdViewListener expressAdViewListener;
    public Listener listener;
    public AdEventListener adEventListener;
    public Timer refreshTimer;
    private int autoSwitchSeconds;
    public final NotificationCenter.Observer configChangedObserver = new NotificationCenter.Observer() {
        @Override
        public void onReceive(String name) {
            triggerRefresh();
        }
    };

    public ExpressAdView(Context context, String placementName) {
        super(context);
        this.placementName = placementName;
        NotificationCenter.addObserver("hs.commons.config.CONFIG_CHANGED", configChangedObserver);
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        expressAdViewListener = listener;
    }

    public void setExpressAdViewListener(Listener listener) {
        this.listener = listener;
    }

    public void setAdEventListener(AdEventListener listener) {
        adEventListener = listener;
    }

    /** Asks for an ad; none is served, so the listener is not called. */
    public void loadAd(AdLoadListener listener) {
    }

    /** Loads an ad ahead of showing it; none is served. */
    public void prepareAd(AdLoadListener listener) {
        loadAd(listener);
    }

    public void showAd() {
    }

    /** Asks for a fresh ad; the stand-in has none to show. */
    public void triggerRefresh() {
    }

    /** Seconds between ad switches, 0 to never switch. */
    public void setAutoSwitchAd(int seconds) {
        autoSwitchSeconds = seconds;
    }

    /** Lets the next shown ad count as a new view; none is shown here. */
    public void resetAdViewed() {
    }

    public void release() {
        destroy();
        listener = null;
    }

    public void releaseAds() {
        removeAllViews();
    }

    public void destroy() {
        releaseAds();
        expressAdViewListener = null;
    }
}
