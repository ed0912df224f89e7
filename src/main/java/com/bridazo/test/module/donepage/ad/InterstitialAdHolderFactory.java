package com.bridazo.test.module.donepage.ad;

import android.app.Activity;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.DonePageInterstitialAd;
import com.ralrilin.privacy.DonePageInterstitialAdFactory;
import com.ralrilin.privacy.OnAdClosedListener;

/**
 * Makes the done page's interstitial holder over the app's done-page interstitial (the placement
 * "DonePage" of the interstitial manager); null when ad removal was bought.
 */
public final class InterstitialAdHolderFactory {

    private InterstitialAdHolderFactory() {
    }

    public static InterstitialAdHolder create(Activity activity, final String entrance, final String content) {
        String origin = activity.getIntent().getStringExtra("EXTRA_KEY_ORIGIN");
        final DonePageInterstitialAd ad = DonePageInterstitialAdFactory.create(activity, entrance, content,
                origin == null ? "" : origin);
        if (ad == null) {
            return null;
        }
        return new InterstitialAdHolder() {
            private boolean shown;

            @Override
            public void load() {
                AnalyticsLogger.logEvent("DonePage_InterstitialAdPlacement_Load", "Entrance", entrance, "Content", content);
                ad.prepare(null);
            }

            @Override
            public boolean isLoaded() {
                return ad.isLoaded();
            }

            @Override
            public void show(final Runnable onClosed) {
                if (!ad.isLoaded()) {
                    onClosed.run();
                    return;
                }
                shown = true;
                ad.setShowListener(new OnAdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        onClosed.run();
                    }
                });
            }

            @Override
            public boolean hasShown() {
                return shown;
            }

            @Override
            public void release() {
                ad.release();
            }
        };
    }
}
