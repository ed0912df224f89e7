package com.ralrilin.privacy;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One vendor SDK serves every adapter of its kind in the process: the vendor's manager keeps the
 * SDK's init state, the adapters waiting on a placement id's load, and the loaded ads that follow
 * that placement's events.
 */
public abstract class BaseRewardManager {
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile boolean initialized;
    private final Map<String, List<LoadListener>> loadListeners = new HashMap<>();
    private final Map<String, List<AdEventListener>> eventListeners = new HashMap<>();

    /** An adapter waiting on its placement's load; it makes the ad that the load hands out. */
    public interface LoadListener {
        AdPlacement getConfig();

        AdEventListener createEventListener(AdPlacement adPlacement);

        void notifyLoadFinished(List<BaseAd> ads);

        void notifyLoadFailed(AdError2 error);
    }

    /** A loaded ad following its placement's events. */
    public interface AdEventListener {
        void onAdShown();

        void onAdDisplayed();

        void onAdError(AdError2 adError);

        void onAdClicked();

        void onAdClosed();
    }

    protected abstract void init(Application app, Handler handler, Runnable callback);

    protected abstract void loadAd(String placementId, LoadListener listener);

    /** A banner shows in its own view; an interstitial's manager shows it here. */
    protected void showAd(String placementId) {
    }

    /** Drops what the vendor keeps for a placement whose load nobody waits on any more. */
    protected void removeAd(String placementId) {
    }

    /** Runs the vendor's init on the work handler; the callback comes on the callback handler. */
    public final void initialize(final Application app, Handler workHandler, final Handler callbackHandler, final Runnable callback) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                init(app, callbackHandler, callback);
            }
        });
    }

    protected final void notifyInitSucceeded(Handler handler, Runnable callback) {
        initialized = true;
        notifyInitFailed(handler, callback);
    }

    protected final void notifyInitFailed(Handler handler, Runnable callback) {
        if (callback != null) {
            handler.post(callback);
        }
    }

    /** The first adapter waiting on a placement id starts its load; later ones share the result. */
    public final synchronized void requestAd(String placementId, LoadListener listener) {
        List<LoadListener> waiting = loadListeners.get(placementId);
        if (waiting == null) {
            waiting = new ArrayList<>();
            loadListeners.put(placementId, waiting);
        }
        waiting.add(listener);
        if (waiting.size() == 1) {
            loadAd(placementId, listener);
        }
    }

    /** A cancelled adapter stops waiting; when none waits any more, the placement's load is dropped. */
    public final synchronized void cancelRequest(String placementId, LoadListener listener) {
        List<LoadListener> waiting = loadListeners.get(placementId);
        if (waiting != null && waiting.remove(listener) && waiting.isEmpty()) {
            loadListeners.remove(placementId);
            removeAd(placementId);
        }
    }

    private synchronized List<LoadListener> takeLoadListeners(String placementId) {
        List<LoadListener> waiting = loadListeners.remove(placementId);
        return waiting == null ? Collections.<LoadListener>emptyList() : waiting;
    }

    protected final void notifyLoaded(String placementId) {
        for (LoadListener listener : takeLoadListeners(placementId)) {
            List<BaseAd> ads = new ArrayList<>();
            ads.add((BaseAd) listener.createEventListener(listener.getConfig()));
            listener.notifyLoadFinished(ads);
        }
    }

    protected final void notifyLoadFailed(String placementId, AdError2 error) {
        for (LoadListener listener : takeLoadListeners(placementId)) {
            listener.notifyLoadFailed(error);
        }
    }

    public final synchronized void addListener(String placementId, AdEventListener listener) {
        List<AdEventListener> listeners = eventListeners.get(placementId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventListeners.put(placementId, listeners);
        }
        listeners.add(listener);
    }

    public final synchronized void removeListener(String placementId, AdEventListener listener) {
        List<AdEventListener> listeners = eventListeners.get(placementId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** A loaded ad asks for its placement's ad to be shown and follows its events. */
    public final void show(String placementId, AdEventListener listener) {
        addListener(placementId, listener);
        showAd(placementId);
    }

    private synchronized List<AdEventListener> eventListeners(String placementId) {
        List<AdEventListener> listeners = eventListeners.get(placementId);
        return listeners == null ? Collections.<AdEventListener>emptyList() : new ArrayList<>(listeners);
    }

    protected final void notifyShown(String placementId) {
        for (AdEventListener listener : eventListeners(placementId)) {
            listener.onAdShown();
        }
    }

    protected final void notifyShowFailed(String placementId, AdError2 error) {
        for (AdEventListener listener : eventListeners(placementId)) {
            listener.onAdError(error);
        }
    }

    protected final void notifyClicked(String placementId) {
        for (AdEventListener listener : eventListeners(placementId)) {
            listener.onAdClicked();
        }
    }

    protected final void notifyClosed(String placementId) {
        for (AdEventListener listener : eventListeners(placementId)) {
            listener.onAdClosed();
        }
    }
}
