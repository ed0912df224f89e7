package com.bridazo.test.module.donepage.base.ad.controller;

import com.bridazo.test.module.donepage.ad.InterstitialAdHolder;

/**
 * Runs the done page's interstitial between its entrance and its list: reports whether the
 * holder's ad is there, then shows it and reports when it is closed.
 */
public final class DonePageAdController {

    private static final DonePageAdController INSTANCE = new DonePageAdController();

    private InterstitialAdHolder holder;

    public static DonePageAdController getInstance() {
        return INSTANCE;
    }

    public void loadInterstitial(InterstitialAdHolder holder, AdLoadCallback callback) {
        this.holder = holder;
        callback.onLoadFinished(holder != null && holder.isLoaded());
    }

    public void showInterstitial(final AdShowCallback callback) {
        if (holder == null) {
            callback.onShowFinished();
            return;
        }
        holder.show(new Runnable() {
            @Override
            public void run() {
                callback.onShowFinished();
            }
        });
    }

    public void release() {
        holder = null;
    }
}
