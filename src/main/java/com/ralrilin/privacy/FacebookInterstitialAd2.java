/*
 * Wraps an already created Facebook InterstitialAd for one placement. It forwards the SDK's
 * display, dismiss and click callbacks to reportShow, reportClose and reportClick on the base
 * class. doLoad shows the ad only if the SDK reports it loaded. release runs the base release
 * first and then destroys the SDK ad.
 */
package com.ralrilin.privacy;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class FacebookInterstitialAd2 extends BaseInterstitialAd {
	public static String unitId = null;
	private InterstitialAd interstitialAd;
	public FacebookInterstitialAd2(AdPlacement adPlacement, InterstitialAd interstitial) {
		super(adPlacement);
		interstitialAd = interstitial;
		// adListener is a field initializer, so it is assigned right after super() and is non-null
		// here.
		interstitialAd.setAdListener(adListener);
	}

	@Override
	public void release() {
		super.release();
		interstitialAd.destroy();
	}

	@Override
	public void doLoad() {
		// If the ad is not loaded, doLoad does nothing and no callback fires.
		if (null != interstitialAd && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Errors, load events and impressions are ignored; only display, dismiss and click reach the
	 * base class.
	 */
	private InterstitialAdListener adListener = new InterstitialAdListener() {
		@Override
		public void onInterstitialDisplayed(Ad ad) {
			// Interstitial ad displayed callback
			reportShow();
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			// Interstitial dismissed callback
			reportClose();
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			// Ad error callback
		}

		@Override
		public void onAdLoaded(Ad ad) {

		}

		@Override
		public void onAdClicked(Ad ad) {
			// Ad clicked callback
			reportClick();
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			// Ad impression logged callback
		}
	};
}
