/*
 * Adapts an already fetched Facebook NativeBannerAd, which has an icon but no media view. Clicks
 * go to onAdClicked and impressions are only logged. loadResources does nothing and shouldSkipLoad
 * returns true. registerClickViews unregisters first and then registers the root with the icon
 * view that renderIcon created, so renderIcon must run first. release clears the SDK listener
 * before destroying the ad, and getAssetKeys lists four keys with no image or body.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public final class FacebookNativeBannerAd extends NativeAdAdapter {
	private NativeBannerAd nativeBannerAd;
	private AdIconView iconView;

	public FacebookNativeBannerAd(AdPlacement adPlacement, NativeBannerAd native_) {
		super(adPlacement);
		nativeBannerAd = native_;
		// Only clicks are forwarded to the adapter; error, load and media events are ignored.
		nativeBannerAd.setAdListener(new NativeAdListener() {

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression
				AdLog.debug("AcbFacebookNativeBannerAd", "onLoggingImpression");

			}

			@Override
			public void onMediaDownloaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {
				// Ad error callback

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback

				FacebookNativeBannerAd.this.onAdClicked();


			}
		});


	}

	@Override
	public void release() {
		super.release();
		if (nativeBannerAd != null) {
			// Clearing the listener first means no SDK callback can reach this adapter after
			// destroy.
			nativeBannerAd.setAdListener(null);
			nativeBannerAd.destroy();
		}
	}

	@Override
	public void loadResources(int desiredFlags, boolean forceLoad, ActionCallback listener) {

	}

	@Override
	public void renderIcon(Context context, AcbNativeAdIconView iconView) {
		this.iconView = new AdIconView(context);
		iconView.a(this.iconView);
	}


	@Override
	public void registerClickViews(View rootView, List<View> clickableViews) {
		// Unregistering first lets repeated calls rebind the ad to a new root view.
		nativeBannerAd.unregisterView();
		if (null != clickableViews && clickableViews.size() > 0) {
			nativeBannerAd.registerViewForInteraction(rootView, iconView, clickableViews);
		} else {
			nativeBannerAd.registerViewForInteraction(rootView, iconView);
		}
	}

	@Override
	public boolean canShow(NativeAdView adContainer) {
		return false;
	}

	@Override
	public void bindAdViews(NativeAdView adContainer) {

		super.bindAdViews(adContainer);

		ViewGroup adChoicesContainer = adContainer
				.getAdChoiceView();


		if (adChoicesContainer != null) {
			// Clearing first stops repeated binding from adding a second AdChoices view.
			adChoicesContainer.removeAllViews();
			adChoicesContainer.setVisibility(View.VISIBLE);
			AdChoicesView adChoicesView = new AdChoicesView(
					adContainer.getContext(),
					nativeBannerAd, true);
			adChoicesContainer.addView(adChoicesView);

		}


	}


	@Override
	public boolean shouldSkipLoad() {
		return true;
	}

	@Override
	public String getBody() {

		return nativeBannerAd.getAdBodyText();
	}

	@Override
	public String getTitle() {

		return nativeBannerAd.getAdvertiserName();
	}

	@Override
	public String getSubtitle() {

		return nativeBannerAd.getAdSocialContext();
	}

	@Override
	public String getIconUrl() {
		// A constant placeholder, never loaded as a url.
		return "FakeIconUrl";

	}

	@Override
	public String getImageUrl() {

		return null;
	}

	@Override
	public String getCallToAction() {

		return nativeBannerAd.getAdCallToAction();

	}

	@Override
	public String getAdType() {
		// Returns null, while FacebookNativeAd2 returns an empty string.
		return null;
	}

	@Override
	public List<String> getAssetKeys() {
		// Four keys only; body is readable through getBody but is not listed.
		List<String> list = new ArrayList<>();
		list.add("icon");
		list.add("title");
		list.add("subtitle");
		list.add("callToAction");
		return list;
	}

	@Override
	public void releaseResources() {
		nativeBannerAd.unregisterView();
	}


}
