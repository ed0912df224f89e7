package com.bridazo.test.module.donepage.base.fullad.presenter;

import android.app.Activity;
import android.os.RemoteException;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.InterstitialAdManager;
import com.ralrilin.privacy.InterstitialAdWrapper;

import java.util.List;

/**
 * Shows the done page's full-page ad over the page once one is loaded for its placement.
 */
public final class DonePageFullAdPresenter {
    private static final DonePageFullAdPresenter INSTANCE = new DonePageFullAdPresenter();

    private DonePageFullAdPresenter() {
    }

    public static DonePageFullAdPresenter getInstance() {
        return INSTANCE;
    }

    /** Shows the placement's first loaded ad over the activity; without one it asks for the next. */
    public void tryShow(Activity activity, String placement) {
        List<InterstitialAdWrapper> ads = InterstitialAdManager.fetchAds(placement);
        if (ads.isEmpty()) {
            InterstitialAdManager.preload(placement);
            return;
        }
        try {
            ads.get(0).show();
        } catch (RemoteException e) {
            AnalyticsLogger.log("DonePageFullAdPresenter", "show failed: " + e);
        }
    }
}
