/*
 * Shows a preloaded Facebook interstitial and reports its display, click and close to the base
 * class. It also times the gaps between the show request, display, impression and click. The
 * constructor installs adListener, and doLoad shows the ad only if it is loaded and records the
 * request time. Each callback stamps its own time and passes pairs of timestamps to reportTiming,
 * which logs a bucketed delay only for the placement whose key matches the static placementId.
 */
package com.ralrilin.privacy;

import net.vallara.common.analytics.AnalyticsTracker;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class FacebookInterstitialAd extends BaseInterstitialAd {

    private InterstitialAd interstitialAd;
    /**
     * Shared by all instances; when it is null or empty, reportTiming logs nothing.
     */
    public static String placementId = null;
    private long clickTime;
    private long displayTime;
    private long impressionTime;
    /**
     * Epoch milliseconds stamped by doLoad and the callbacks; each one stays 0 until its event
     * happens.
     */
    private long showRequestTime;

    public FacebookInterstitialAd(AdPlacement adContext, InterstitialAd ad) {
        super(adContext);
        interstitialAd = ad;
        // Field initializers run before the constructor body, so adListener is already built here
        // even though it is declared further down.
        interstitialAd.setAdListener(adListener);
    }

    /**
     * Buckets endTime minus startTime by the first upper bound it falls under. Example: 450 ms
     * gives "500", 3200 ms gives "3sUP", and a negative delay gives "0". The event is named the
     * config key followed by the first placement id, with step as the parameter name.
     */
    private static void reportTiming(FacebookInterstitialAd ad, String step, long startTime, long endTime) {
        if (!TextUtils.isEmpty(placementId) && ad.getConfig() != null && ad.getConfig().key != null
                && placementId.equals(ad.getConfig().key) && ad.getConfig().placementIds.length > 0) {

            long delay = endTime - startTime;
            String timeFrame = "3sUP";
            if (delay < 0L) {
                timeFrame = "0";
            } else if (delay < 100L) {
                timeFrame = "100";
            } else if (delay < 200L) {
                timeFrame = "200";
            } else if (delay < 500L) {
                timeFrame = "500";
            } else if (delay < 700L) {
                timeFrame = "700";
            } else if (delay < 1000L) {
                timeFrame = "1000";
            } else if (delay < 1500L) {
                timeFrame = "1500";
            } else if (delay < 2000L) {
                timeFrame = "2000";
            } else if (delay < 3000L) {
                timeFrame = "3000";
            }

            AnalyticsTracker.logEvent(ad.getConfig().key + ad.getConfig().placementIds[0], step, timeFrame);
        }
    }

    @Override
    public final void doLoad() {
        AdLog.debug("AcbFBInterstitialAd", "show(), interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            AdLog.debug("AcbFBInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + interstitialAd.isAdLoaded());
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }

            // Stamped even when the ad was not loaded and show was skipped.
            showRequestTime = System.currentTimeMillis();
        }
    }

    private InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public final void onInterstitialDisplayed(Ad ad) {
            AdLog.debug("AcbFBInterstitialAd", "onInterstitialDisplayed(), Ad display");
            reportShow();
            displayTime = System.currentTimeMillis();
            reportTiming(FacebookInterstitialAd.this, "adShow_display", showRequestTime, displayTime);
        }

        @Override
        public final void onInterstitialDismissed(Ad ad) {
            AdLog.debug("AcbFBInterstitialAd", "onInterstitialDismissed(), user closed the Ad");
            reportClose();
        }

        @Override
        public final void onError(Ad ad, AdError adError) {

        }

        @Override
        public final void onAdClicked(Ad ad) {
            AdLog.debug("AcbFBInterstitialAd", "onAdClicked(), user click the Ad");
            reportClick();

            clickTime = System.currentTimeMillis();
            // If onLoggingImpression never fired, impressionTime is still 0. The delay is then the
            // whole clock value and lands in "3sUP".
            reportTiming(FacebookInterstitialAd.this, "impression_click", impressionTime, clickTime);
            reportTiming(FacebookInterstitialAd.this, "display_click", displayTime, clickTime);
            reportTiming(FacebookInterstitialAd.this, "adShow_click", showRequestTime, clickTime);
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            impressionTime = System.currentTimeMillis();
            reportTiming(FacebookInterstitialAd.this, "adShow_impression", showRequestTime, impressionTime);
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }
    };
}
