package com.bridazo.test.module.donepage.ad;

/**
 * One done page's interstitial ad: loaded while the entrance plays, shown before the list.
 */
public interface InterstitialAdHolder {
    void load();

    boolean isLoaded();

    /** Shows the ad; the runnable runs when it is closed. */
    void show(Runnable onClosed);

    boolean hasShown();

    void release();
}
