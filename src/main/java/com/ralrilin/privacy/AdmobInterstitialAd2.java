/*
 * Shows an already prepared AdmobInterstitialView and turns its callbacks into the base class's
 * show, click and close reports. doLoad installs a fresh listener and then calls show on the
 * wrapped delegate, so despite its name it displays rather than fetches. Closing the ad or calling
 * release detaches the listener and drops the view reference, so the wrapped view cannot be reused
 * after either.
 */
package com.ralrilin.privacy;

public class AdmobInterstitialAd2 extends BaseInterstitialAd {

    private static final String TAG = AdmobInterstitialAd2.class.getSimpleName();

    private AdmobInterstitialView interstitialAd;

    public AdmobInterstitialAd2(AdPlacement adContext, AdmobInterstitialView ad) {
        super(adContext);
        interstitialAd = ad;
    }

    @Override
    public final void release() {
        AdLog.debug(TAG, "Ad doRelease");
        // The listener is detached before the reference is dropped, so any late callback no longer
        // reports into this released ad.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        super.release();
    }

    /**
     * Any throwable from setting the listener or showing is reported to the listener as an error.
     */
    @Override
    public final void doLoad() {
        try {
            // The listener is installed at show time, just before show, so every callback from
            // this display reaches these overrides.
            interstitialAd.setAdListener(new AdmobAdListener() {

                @Override
                public final void onAdClicked() {
                    super.onAdClicked();
                    reportClick();
                    AdLog.debug(TAG, "Ad Clicked");
                }

                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    reportClose();
                    AdLog.debug(TAG, "Ad Closed");
                    // Clears the reference after close, so a second doShow would hit a null view
                    // and be reported as an error by the catch.
                    if (interstitialAd != null) {
                        interstitialAd.setAdListener(null);
                        interstitialAd = null;
                    }
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public final void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public final void onAdLeftApplication() {
                    // Leaving the application also goes through reportClick, the same path as
                    // onAdClicked.
                    super.onAdLeftApplication();
                    reportClick();
                    AdLog.debug(TAG, "Ad Clicked onAdLeftApplication");
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public final void onAdOpened() {
                    // The show is reported when the ad opens; onAdImpression only passes through
                    // to the parent listener.
                    super.onAdOpened();
                    reportShow();
                    AdLog.debug(TAG, "Ad Display");
                }
            });

            interstitialAd.delegate.show();
        } catch (Throwable tp) {
            AdLog.debug(TAG, "Ad show failed: " + tp);
            // The error carries the vendor name and the throwable's string form; with no listener
            // attached, the failure is only logged.
            if (listener != null) {
                listener.onError(AdErrorCodes.createInternalError(getVendor().name, String.valueOf(tp)));
            }
        }

    }
}
