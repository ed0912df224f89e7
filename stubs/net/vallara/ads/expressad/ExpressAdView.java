// Stand-in for the ad network's express ad view (ad service, not rebuilt): an empty container
// for a placement that never loads an ad; it keeps the members the app's screens tear down.
package net.vallara.ads.expressad;

import android.content.Context;
import android.util.Pair;
import android.widget.FrameLayout;

import com.tormerio.commons.notification.NotificationCenter;

import java.util.Timer;

public class ExpressAdView extends FrameLayout {

    public interface ExpressAdViewListener {
        void onAdClicked();
    }

    /** A loaded ad waiting to be shown; none is ever loaded here. */
    public static class ExpressAd {
        public void release() {
        }
    }

    public static class AdLoader {
        public void cancel() {
        }
    }

    public final String placementName;
    public AdLoader adLoader;
    public Pair<ExpressAd, Object> pendingAd;
    public ExpressAdViewListener expressAdViewListener;
    public Timer refreshTimer;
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

    /** Asks for a fresh ad; the stand-in has none to show. */
    public void triggerRefresh() {
    }

    public void releaseAds() {
        removeAllViews();
    }
}
