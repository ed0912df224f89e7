// Stand-in for the ad network's express ad view (ad service, not rebuilt): a container whose load
// goes through the mediation (AdapterLoader: the placement's vendors from the ad config, each
// vendor's adapter); the networks never fill, so an AdEventListener hears the error. It keeps the
// members the app's screens call and tear down; it draws no ad.
package net.vallara.ads.expressad;

import android.content.Context;
import android.util.Pair;
import android.widget.FrameLayout;

import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdError2;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdapterLoader;
import com.ralrilin.privacy.BaseAd;
import com.tormerio.commons.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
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
    private final List<BaseAd> loadedAds = new ArrayList<>();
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

    /** Asks the placement's vendors for an ad; the listener hears that one loaded or, as an AdEventListener, the error. */
    public void loadAd(final AdLoadListener listener) {
        AdapterLoader.load(getContext(), AdPlacement.AdType.EXPRESS, placementName, new AdAdapter.LoadCallback() {
            @Override
            public void onResult(List<BaseAd> ads, AdError2 error) {
                AdEventListener eventListener = listener instanceof AdEventListener ? (AdEventListener) listener : adEventListener;
                if (error != null) {
                    if (eventListener != null) {
                        eventListener.onAdFailed(error);
                    }
                    return;
                }
                loadedAds.addAll(ads);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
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
        for (BaseAd loaded : loadedAds) {
            loaded.release();
        }
        loadedAds.clear();
    }

    public void destroy() {
        releaseAds();
        expressAdViewListener = null;
    }
}
