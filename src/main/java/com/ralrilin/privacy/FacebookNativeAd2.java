/*
 * Adapts an already fetched Facebook NativeAd to NativeAdAdapter. Clicks from the SDK listener go
 * to onAdClicked; impressions are only logged. loadResources reports success at once and
 * shouldSkipLoad returns true, so no assets are downloaded. renderIcon and renderPrimary create
 * SDK icon and media views, and registerClickViews passes those fields to
 * registerViewForInteraction. Both render calls must therefore run before registration, or null
 * views are passed. Text getters read the SDK ad, and bindAdViews fills the container's AdChoices
 * slot.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class FacebookNativeAd2 extends NativeAdAdapter {
	public static String unitId = null;
	private NativeAd nativeAd;
	private MediaView mediaView;
	private AdIconView iconView;

	public FacebookNativeAd2(AdPlacement adPlacement, NativeAd native_) {
		super(adPlacement);
		nativeAd = native_;
		// Only onAdClicked feeds back into the adapter; error, load and media events are not
		// forwarded.
		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression
				AdLog.debug(TAG, "onLoggingImpression");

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

				FacebookNativeAd2.this.onAdClicked();


			}
		});


	}

	@Override
	protected void release() {
		super.release();
		if (nativeAd != null) {
			nativeAd.destroy();
		}
	}

	@Override
	public void loadResources(int desiredFlags, boolean forceLoad, ResourceLoadListener listener) {
		if (listener != null) {
			// Calls the listener synchronously with this adapter, whatever desiredFlags and
			// forceLoad are.
			listener.onLoaded(this);
		}
	}

	@Override
	protected void renderIcon(Context context, AcbNativeAdIconView iconView) {
		// The new view is kept in the field because the iconView parameter shadows it and
		// registerClickViews needs it later.
		this.iconView = new AdIconView(context);
		iconView.a(this.iconView);

	}

	@Override
	protected void renderPrimary(Context context, AcbNativeAdPrimaryView primaryView) {
		this.mediaView = new MediaView(context);
		primaryView.a(mediaView);



	}

	@Override
	protected void registerClickViews(View rootView, List<View> clickableViews) {

		// With a non-empty list only those views are clickable; a null or empty list uses the
		// overload without a list.
		if (null != clickableViews && clickableViews.size() > 0) {
			nativeAd.registerViewForInteraction(rootView, mediaView, iconView, clickableViews);
		} else {
			nativeAd.registerViewForInteraction(rootView, mediaView, iconView);
		}
	}

	@Override
	public boolean canShow(NativeAdContainer adContainer) {
		return false;
	}

	@Override
	protected void bindAdViews(NativeAdContainer adContainer) {

		super.bindAdViews(adContainer);

		ViewGroup adChoicesContainer = adContainer
				.getAdChoiceView();


		if (adChoicesContainer != null) {
			// Clearing first keeps a rebound container from stacking a second AdChoices view.
			adChoicesContainer.removeAllViews();
			adChoicesContainer.setVisibility(View.VISIBLE);
			AdChoicesView adChoicesView = new AdChoicesView(
					adContainer.getContext(),
					nativeAd, true);
			adChoicesContainer.addView(adChoicesView);

		}


	}

	@Override
	public boolean shouldSkipLoad() {
		return true;
	}

	@Override
	public String getBody() {
		return nativeAd.getAdBodyText();
	}

	@Override
	public String getTitle() {
		return nativeAd.getAdvertiserName();
	}

	@Override
	public String getSubtitle() {
		return nativeAd.getAdSocialContext();
	}

	@Override
	public String getIconUrl() {
		// A fixed string, not a fetchable url; loadResources never downloads the icon.
		return "AcbFacebookbidNativeAd fake icon url";

	}

	@Override
	public String getImageUrl() {
		return null;
	}

	@Override
	public String getCallToAction() {
		return nativeAd.getAdCallToAction();
	}

	@Override
	public String getAdType() {
		 return "";
	}

	@Override
	public List<String> getAssetKeys() {
		// A new list is built on each call with six keys in this order.
		List<String> list = new ArrayList<>();
		list.add("image");
		list.add("icon");
		list.add("title");
		list.add("body");
		list.add("subtitle");
		list.add("callToAction");

		return list;
	}

	private CancelableTimer pendingTask;

	@Override
	public void releaseResources() {
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
		// Unregisters the views from the SDK ad so they can be registered again later.
		nativeAd.unregisterView();
	}
}
