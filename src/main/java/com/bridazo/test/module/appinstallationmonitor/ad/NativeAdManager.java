package com.bridazo.test.module.appinstallationmonitor.ad;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad and recommendation cards of the uninstall alert: no ad network is served to
 * this build, so there is never a card to show.
 */
public final class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    /** A card that can show itself. */
    public interface RecommendCard {
        View createView(Context context);
    }

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    /** The next card to show, or null when there is none. */
    public RecommendCard fetchCard() {
        return null;
    }
}
