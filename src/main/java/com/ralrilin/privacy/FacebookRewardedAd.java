/*
 * Wraps a Facebook RewardedVideoAd for one placement and maps SDK callbacks to base tracking. The
 * mapping is impression to trackShow, video completion to trackReward, close to trackClose and
 * click to trackClick. trackClose destroys the SDK ad after base tracking, and release destroys it
 * again after base release.
 */
package com.ralrilin.privacy;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public final class FacebookRewardedAd extends RewardAdAdapter {
	private RewardedVideoAd rewardedAd;
	public FacebookRewardedAd(AdPlacement adPlacement, RewardedVideoAd rewardedVideoAd) {
		super(adPlacement);
		rewardedAd = rewardedVideoAd;
		// The listener field is assigned right after super(), so a non-null listener is set here.
		rewardedAd.setAdListener(adListener);
	}

	@Override
	public void release() {
		super.release();
		AdLog.debug("AcbFBRewardAd", "doRelease");
		if (rewardedAd != null) {
			rewardedAd.destroy();
		}
	}

	@Override
	public void trackClose() {
		// Base close tracking runs before destroy.
		super.trackClose();
		if (rewardedAd != null) {
			rewardedAd.destroy();
		}
	}

	/**
	 * Errors and load events are ignored.
	 */
	private RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
		@Override
		public void onError(Ad ad, AdError error) {
		}

		@Override
		public void onAdLoaded(Ad ad) {
		}

		@Override
		public void onAdClicked(Ad ad) {
			AdLog.debug("AcbFBRewardAd", "RewardAd clicked");
			trackClick();
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			AdLog.debug("AcbFBRewardAd", "RewardAd start to display");
			// A show is counted when the SDK logs the impression, not when the ad loads.
			trackShow();
		}

		@Override
		public void onRewardedVideoCompleted() {
			AdLog.debug("AcbFBRewardAd", "RewardAd play to end");
			trackReward();
		}

		@Override
		public void onRewardedVideoClosed() {
			AdLog.debug("AcbFBRewardAd", "RewardAd closed");
			trackClose();
		}
	};
}
