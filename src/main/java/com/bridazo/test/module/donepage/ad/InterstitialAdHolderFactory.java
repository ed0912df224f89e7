package com.bridazo.test.module.donepage.ad;

import android.app.Activity;

import com.bridazo.test.util.AnalyticsLogger;

/**
 * Makes the done page's interstitial holder. No interstitial ad service is served to this build:
 * the holder asks for an ad and none arrives, so the page goes straight on to its list.
 */
public final class InterstitialAdHolderFactory {

    private InterstitialAdHolderFactory() {
    }

    public static InterstitialAdHolder create(Activity activity, final String entrance, final String content) {
        return new InterstitialAdHolder() {
            private boolean shown;

            @Override
            public void load() {
                AnalyticsLogger.logEvent("DonePage_InterstitialAdPlacement_Load", "Entrance", entrance, "Content", content);
            }

            @Override
            public boolean isLoaded() {
                return false;
            }

            @Override
            public void show(Runnable onClosed) {
                shown = true;
                onClosed.run();
            }

            @Override
            public boolean hasShown() {
                return shown;
            }

            @Override
            public void release() {
            }
        };
    }
}
