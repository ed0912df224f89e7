package com.ralrilin.privacy;

/** Stand-in for the H5 game's splash ad (ad services are not rebuilt; none loads). */
public class SplashAd extends Ad {

    /** What the game view hands the ad to hear from it; it takes no call. */
    public interface Listener {
    }

    public Listener listener;

    @Override
    public void show() {
    }
}
