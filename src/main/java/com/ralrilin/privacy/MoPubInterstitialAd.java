/*
 * Shows a MoPubInterstitial that was loaded elsewhere and reports its show, click and dismiss
 * events to the base interstitial class. doLoad performs the show: it attaches the event listener
 * only when the ad is ready, then calls show. release destroys the interstitial after the base
 * cleanup.
 */
package com.ralrilin.privacy;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public final class MoPubInterstitialAd extends BaseInterstitialAd {
    private MoPubInterstitial interstitial;

    public MoPubInterstitialAd(AdPlacement placement, MoPubInterstitial interstitial) {
        super(placement);
        this.interstitial = interstitial;
        // showDelay is fixed at 60000 for every ad built by this class.
        showDelay = 60000;
    }

    @Override
    public void release() {
        super.release();
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    @Override
    public void doLoad() {
        AdLog.debug("AcbMopubInterstitialAd", "show(), interstitialAd = " + interstitial);
        if (interstitial == null) {
            return;
        }
        AdLog.debug("AcbMopubInterstitialAd", "showAd(), interstitialAd.isReady() = " + interstitial.isReady());
        // When the ad is not ready, doLoad returns without showing and without reporting anything.
        if (interstitial.isReady()) {
            // The listener is set just before show, so the shown, clicked and dismissed callbacks
            // reach reportShow, reportClick and reportClose. Load callbacks are ignored here.
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    AdLog.debug("AcbMopubInterstitialAd", "onInterstitialShown(), Ad shown");
                    reportShow();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    AdLog.debug("AcbMopubInterstitialAd", "onInterstitialClicked(), Ad clicked");
                    reportClick();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    AdLog.debug("AcbMopubInterstitialAd", "onInterstitialDismissed(), Ad close");
                    reportClose();
                }
            });

            interstitial.show();
        }
    }
}
