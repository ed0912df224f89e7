package com.ralrilin.privacy;

import android.os.Handler;

/**
 * Process-wide holder of the floating ad view and of the handler that shows and hides it.
 */
public class AdOverlayManager {
    Handler handler = new Handler();
    FloatingAdView adView;
    boolean pendingShow = false;
    /**
     * Volatile so double-checked locking publishes a fully built instance.
     */
    public static volatile AdOverlayManager instance;

    private AdOverlayManager() {
    }

    public static AdOverlayManager getInstance() {
        if (instance == null) {
            synchronized (AdOverlayManager.class) {
                if (instance == null) {
                    instance = new AdOverlayManager();
                }
            }
        }
        return instance;
    }

    public final void hideAd() {
        pendingShow = false;
        // Drops every queued show and hide task, including ones posted by RateAlertOpenStoreTask.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.removeFromWindow();
            adView = null;
        }
    }
}
