/*
 * Adapts a vendor native ad to the shared ad views. It fills title, subtitle, body,
 * call-to-action, icon and image views through bindAdViews and registers click views in
 * registerView. It fetches icon and image resources on AdAdapter.workerHandler and reports the
 * result back on the caller's handler. It reports show and click events once per instance, using
 * the shown and active flags. release cancels pending resource loads, keyed by this instance's
 * identity string, and stops any later load callbacks through the destroyed flag.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.common.analytics.AnalyticsTracker;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public abstract class NativeAdAdapter extends BaseAd {

	// Ad Source Types
	public static final class AdSource {
		public static final int ICON_TYPE = 1;
		public static final int IMAGE_TYPE = 2;
		public static final int TEXT_TYPE = 3;

		/**
		 * Holds all three source type constants in declaration order.
		 */
		private static final int[] VALUES = new int[] { ICON_TYPE, IMAGE_TYPE, TEXT_TYPE };

		protected AdSource() {
		}
	}

	public static final String TAG = NativeAdAdapter.class.getSimpleName();

	private String cachedKey = null;
	public boolean released = false;
	private boolean destroyed;

	private static String iconText, imageText;

	/**
	 * Bit flags that can be OR-ed together: flags 3 asks loadResources for both icon and image.
	 */
	public static int ICON_FLAG = 1;
	public static int IMAGE_FLAG = 2;

	public interface AdExtras {
	}

	public AdExtras extras;

	public interface ClickListener {
		void onClicked();
	}

	public ClickListener clickListener, secondClickListener;

	public interface ActionCallback {
		void onLoaded(NativeAdAdapter nativeAd);

		void onLoadFailed(NativeAdAdapter nativeAd, AdError2 error);
	}

	// Internal Use
	private String identityString() {
		return this.getClass().getName() + '@' + System.identityHashCode(this);
	}

	public NativeAdAdapter(AdPlacement actx) {
		super(actx);
	}

	/**
	 * Builds a new list on each call, so a caller may change it without affecting other callers.
	 */
	public List<String> getAssetKeys() {
		final List<String> assets = new ArrayList<>();
		assets.add("image");
		assets.add("icon");
		assets.add("title");
		assets.add("body");
		assets.add("subtitle");
		assets.add("callToAction");
		assets.add("content");
		return assets;
	}

	/**
	 * Keeps the child's own width and height when it has layout params; otherwise both fall back
	 * to WRAP_CONTENT.
	 */
	public View wrapInLayout(NativeAdView container, Context context, View view) {
		final FrameLayout layout = new FrameLayout(context);
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layout.addView(view, layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.width,
				layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.height);
		layout.setVisibility(View.VISIBLE);
		return layout;
	}

	public boolean shouldSkipLoad() {
		return false;
	}

	@Override
	public void release() {
		super.release();
		this.released = true;
		releaseResources();
		this.destroyed = true;

		AdAdapter.workerHandler.post(new Runnable() {
			@Override
			public void run() {
				AdLog.debug("AdAdapter", "cancelLoadResource");
				ResourceLoader.getInstance().cancel(identityString());
			}
		});
		this.clickListener = null;
		this.secondClickListener = null;
	}

	/**
	 * The Handler is created on the calling thread, so that thread must have a Looper, and both
	 * callbacks run there. When callback is null, loading still happens but nothing is reported
	 * back.
	 */
	public void loadResources(final int flags, boolean cache, final ActionCallback callback) {
		final Handler handler = new Handler();
		// Loading starts on the worker thread; results come back on the caller's handler.
		AdAdapter.workerHandler.post(new Runnable() {
			@Override
			public void run() {
				startLoadResources(flags, callback == null ? null : new ActionCallback() {
					@Override
					public void onLoaded(final NativeAdAdapter nativeAd) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Results that arrive after release are dropped.
								if (!destroyed) {
									callback.onLoaded(nativeAd);
								}
							}
						});
					}

					@Override
					public void onLoadFailed(final NativeAdAdapter nativeAd, final AdError2 error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!destroyed) {
									callback.onLoadFailed(nativeAd, error);
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Collects one URL per requested flag, skipping empty URLs. For example, flags 3 with an empty
	 * icon URL starts only the image request. With nothing to fetch, the callback still gets
	 * onLoaded, posted on the worker thread's looper.
	 */
	private void startLoadResources(int flags, final ActionCallback cb) {
		final List<Pair<String, Integer>> urlInfoPairs = new ArrayList<>();

		if (((ICON_FLAG & flags) == ICON_FLAG)) {
			if (!TextUtils.isEmpty(this.getIconUrl())) {
				urlInfoPairs.add(new Pair<String, Integer>(this.getIconUrl(), ICON_FLAG));
			}
		}

		if (((IMAGE_FLAG & flags) == IMAGE_FLAG)) {
			if (!TextUtils.isEmpty(this.getImageUrl())) {
				urlInfoPairs.add(new Pair<String, Integer>(this.getImageUrl(), IMAGE_FLAG));
			}
		}

		if (urlInfoPairs.isEmpty()) {
			if (cb != null) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						cb.onLoaded(NativeAdAdapter.this);
					}
				});
			}
		} else {
			// Counts finished requests so that the callback fires once, only after every request
			// has succeeded or failed.
			final LoadState loadState = new LoadState();
			for (Pair<String, Integer> pair : urlInfoPairs) {
				final String url = pair.first;
				final int type = pair.second;
				final ResourceLoadRequest request = new ResourceLoadRequest(AppContext.get(), url, null);
				request.callback = new ResourceLoadRequest.Callback() {

					@Override
					public void onSuccess() {
						this.onFinished(null);
						AdLog.debug("AdAdapter", "load resource(" + (type == ICON_FLAG ? "icon" : "image")
								+ ") success");
					}

					@Override
					public void onFailure(AdError2 error) {
						// A failure without an error object is still reported as a failure,
						// through a created error with code 21.
						this.onFinished(error == null ? AdErrorCodes.createError(21) : error);
						if (AdLog.isDebugging()) {
							AdLog.debug("AdAdapter",
									"load resource(" + (type == ICON_FLAG ? "icon" : "image") + ") failed : "
											+ error);
						}
					}

					private void onFinished(AdError2 error) {
						loadState.loadedCount++;
						if (error != null) {
							// Each later error overwrites the earlier one, so a failed batch
							// reports the last error received.
							loadState.firstError = error;
						}
						if (loadState.loadedCount == urlInfoPairs.size() && cb != null) {
							if (loadState.firstError == null) {
								cb.onLoaded(NativeAdAdapter.this);
							} else {
								cb.onLoadFailed(NativeAdAdapter.this, loadState.firstError);
							}
						}
					}
				};
				// The identity key lets release cancel exactly this adapter's requests.
				request.key = identityString();
				ResourceLoader.getInstance().load(request, false);
				AdLog.debug("AdAdapter",
						"start load resource : " + (type == ICON_FLAG ? "icon" : "image"));
			}
		}
	}

	public void renderIcon(Context context, AcbNativeAdIconView iconView) {
		// In debug builds, a non-empty static iconText replaces the real icon URL.
		if (AdLog.isDebugging() && !TextUtils.isEmpty(iconText)) {
			iconView.a(context, iconText);
		} else {
			iconView.a(context, this.getIconUrl());
		}
	}

	public void renderPrimary(Context context, AcbNativeAdPrimaryView primaryView) {
		if (AdLog.isDebugging() && !TextUtils.isEmpty(imageText)) {
			primaryView.a(context, imageText);
		} else {
			primaryView.a(context, this.getImageUrl());
		}
	}

	@Override
	public final void onAdShown() {
		this.loadResources(ICON_FLAG, true, null);
	}

	@Override
	public final void onAdImpression() {
		this.loadResources(IMAGE_FLAG, true, null);
	}

	// Abstract Part
	public abstract String getTitle();

	public abstract String getSubtitle();

	public abstract String getBody();

	public abstract String getIconUrl();

	public abstract String getImageUrl();

	public abstract String getCallToAction();

	public abstract void releaseResources();

	public abstract void registerClickViews(View container, List<View> clickViews);

	public abstract boolean canShow(NativeAdView container);

	@Override
	public abstract String getAdType();

	public final boolean canShowNow(NativeAdView container) {
		// Defaults to false, so the ad cannot show unless remote config turns Tier2PageInUse on
		// for this lower-cased vendor name.
		String vendorTag = getVendor().name.toLowerCase(Locale.ENGLISH);
		boolean tier2PageInUse = RemoteConfig.getBoolean(false, "adAdapter", vendorTag, "Tier2PageInUse");
		return tier2PageInUse && this.canShow(container);
	}

	public final void registerView(NativeAdView container, List<View> clickViews, boolean isCache) {
		// A null container logs ad_show_failed, unless the ad is cached, and binds nothing.
		if (container == null) {
			AdLog.debug("registerView(), hsNativeAdContainerView is null, Return Null!");
			if (!isCache) {
				Map<String, String> ex = new HashMap<>();
				ex.put("placement_name", this.getConfig().placementName);
				ex.put("vendor", this.getConfig().vendor.name);
				AdEventReporter.addExtras(ex, this.getConfig().extras);
				ex.put("reason", "hsNativeAdContainerView is empty");
				AdEventReporter.logEvent("ad_show_failed", ex, 1);
			}
			return;
		}
		// Uses the shown flag so that ad_show_success is reported only on the first registration.
		if (!this.shown) {
			Map<String, String> ex = new HashMap<>();
			ex.put("placement_name", this.getConfig().placementName);
			ex.put("vendor", this.getConfig().vendor.name);
			ex.put("adtype", this.getConfig().adType.value);
			ex.put("ui_tag", this.placementId);
			AdEventReporter.addExtras(ex, this.getConfig().extras);

			AdEventReporter.logEvent("ad_show_success", ex, 1);
			AnalyticsDispatcher.holder.getInstance().logEvent("ad_show_success", ex, this.getInfoJson());
			this.shown = true;
		}

		this.bindAdViews(container);

		// register click views.
		View clickContainer = container.getContentView();
		if (canShow(container)) {
			// In debug builds, a vendor whose source display mode is TOAST shows a short toast
			// naming the vendor.
			if (this.getConfig().sourceType != null
					&& this.getConfig().sourceType.displayType == AdSourceType.DisplayMode.TOAST
					&& AdLog.isDebugging()) {
				Toast.makeText(clickContainer.getContext(), this.getVendor().name + "元素显示不全，不符合Policy",
						Toast.LENGTH_SHORT).show();
			}
		}
		registerClickViews(clickContainer, clickViews);

		String vendor = getVendor().name.toLowerCase(Locale.ENGLISH);
		// Vendors whose lower-cased name ends in "native" get two lib_2 tracking calls: one keyed
		// by placement name, one with null params.
		if (!TextUtils.isEmpty(vendor) && vendor.endsWith("native")) {
			Map<String, Object> params = new HashMap<>();
			params.put(getConfig().placementName, "");
			AnalyticsTracker.track("lib_2", params);
			AnalyticsTracker.track("lib_2", (Map<String, Object>) null);
		}

	}

	/**
	 * Listeners run later on the main thread, whatever thread reported the click. Click analytics
	 * run only for the first click, which sets active.
	 */
	protected final void onAdClicked() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (NativeAdAdapter.this.clickListener != null) {
					NativeAdAdapter.this.clickListener.onClicked();
				}
				if (NativeAdAdapter.this.secondClickListener != null) {
					NativeAdAdapter.this.secondClickListener.onClicked();
				}
			}
		});

		if (!this.active) {
			String vendor = getVendor().name.toLowerCase(Locale.ENGLISH);
			if (!TextUtils.isEmpty(vendor) && vendor.endsWith("native")) {
				AdLog.debug("AutopilotAdClick - " + vendor);
				Map<String, Object> params = new HashMap<>();
				params.put(NativeAdAdapter.this.getConfig().placementName, "");
				AnalyticsTracker.track("lib_3", params);
				AnalyticsTracker.track("lib_3", (Map<String, Object>) null);

				// A failing EventTracker call is caught, so the ad_click events below are still
				// logged.
				try {
					EventTracker.logAdClick(EventTracker.AdType.NATIVE, NativeAdAdapter.this.getVendor().name);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			Map<String, String> ex = new HashMap<>();
			ex.put("placement_name", this.getConfig().placementName);
			ex.put("vendor", this.getConfig().vendor.name);
			ex.put("adtype", this.getConfig().adType.value);
			ex.put("ui_tag", this.placementId);
			AdEventReporter.addExtras(ex, this.getConfig().extras);

			AdEventReporter.logEvent("ad_click", ex, 1);
			AnalyticsDispatcher.holder.getInstance().logEvent("ad_click", ex, this.getInfoJson());
			this.active = true;
		}
	}

	@Override
	final public String getInfoString() {
		// Without consent, returns null and computes nothing. Otherwise hashes the collected
		// device info once and reuses the cached value. If the collector has no members, nothing
		// is cached, so the result stays null and the next call tries again.
		String key = null;
		if (!AdSdkManager.holder.getInstance().isConsentGranted()) {
			return key;
		}
		if (!TextUtils.isEmpty(cachedKey)) {
			key = cachedKey;
		} else {
			DeviceInfoCollector collector = new DeviceInfoCollector();
			if (collector.members.size() > 0) {
				cachedKey = Hasher.hash(collector.toString());
			}
			key = cachedKey;
		}
		return key;
	}

	/**
	 * Debug-only text overrides. They start empty, so the ad's own getters supply the text unless
	 * something sets them.
	 */
	private static String subtitleOverride = "";
	private static String titleOverride = "";
	private static String bodyOverride = "";
	private static String actionOverride = "";

	/**
	 * Each asset view that is present is made non-clickable and filled, with debug overrides
	 * taking priority. Views that are missing or of an unexpected type are left alone.
	 */
	public void bindAdViews(NativeAdView container) {
		View view;

		view = container.getAdTitleView();
		if (view != null) {
			view.setClickable(false);
			if (view instanceof TextView) {
				if (AdLog.isDebugging() && !TextUtils.isEmpty(titleOverride)) {
					((TextView) view).setText(titleOverride);
				} else {
					((TextView) view).setText(this.getTitle());
				}
			}
		}

		view = container.getAdSubTitleView();
		if (view != null) {
			view.setClickable(false);
			if (view instanceof TextView) {
				if (AdLog.isDebugging() && !TextUtils.isEmpty(subtitleOverride)) {
					((TextView) view).setText(subtitleOverride);
				} else {
					((TextView) view).setText(this.getSubtitle());
				}
			}
		}

		view = container.getAdBodyView();
		if (view != null) {
			view.setClickable(false);
			if (view instanceof TextView) {
				if (AdLog.isDebugging() && !TextUtils.isEmpty(bodyOverride)) {
					((TextView) view).setText(bodyOverride);
				} else {
					((TextView) view).setText(this.getBody());
				}
			}
		}

		view = container.getAdActionView();
		if (view != null) {
			view.setClickable(false);
			// Button is a TextView subclass, so the Button branch must come first; both branches
			// set the same text.
			if (view instanceof Button) {
				if (AdLog.isDebugging() && !TextUtils.isEmpty(actionOverride)) {
					((Button) view).setText(actionOverride);
				} else {
					((Button) view).setText(this.getCallToAction());
				}
			} else if (view instanceof TextView) {
				if (AdLog.isDebugging() && !TextUtils.isEmpty(actionOverride)) {
					((TextView) view).setText(actionOverride);
				} else {
					((TextView) view).setText(this.getCallToAction());
				}
			}
		}

		AcbNativeAdIconView iconView = container.getAdIconView();
		if (iconView != null) {
			iconView.setClickable(false);
			renderIcon(container.getContext(), iconView);
		}

		AcbNativeAdPrimaryView primaryView = container.getAdPrimaryView();
		if (primaryView != null) {
			primaryView.setClickable(false);
			// Clears earlier content so that a re-bound view does not stack the old and new
			// images.
			primaryView.removeAllViews();
			renderPrimary(container.getContext(), primaryView);
		}

		ViewGroup choiceView = container.getAdChoiceView();
		if (choiceView != null) {
			choiceView.removeAllViews();
			// INVISIBLE hides the choice area but keeps its space in the layout.
			choiceView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final String describe() {
		// expireTime is truncated to int for display.
		return "vendor=" + this.getVendor() + ", " + "packageName=" + this.getAdType() + ", " + "title="
				+ this.getTitle() + ", " + "body=" + this.getBody() + ", cpm=" + this.cpm + ", " + "expireTime="
				+ (int) this.expireTime;
	}

	@Override
	public boolean equals(Object object) {
		boolean ret = false;
		if (object instanceof NativeAdAdapter) {
			NativeAdAdapter that = (NativeAdAdapter) object;
			// Two adapters are equal when both have a non-empty ad type and the types match. If
			// either type is empty, title and body must both match instead.
			if (!TextUtils.isEmpty(this.getAdType()) && !TextUtils.isEmpty(that.getAdType())) {
				ret = TextUtils.equals(this.getAdType(), that.getAdType());
			} else {
				ret = TextUtils.equals(this.getTitle(), that.getTitle())
						&& TextUtils.equals(this.getBody(), that.getBody());
			}
		}
		return ret;
	}

	/**
	 * Shared by all requests of one startLoadResources batch to count finishes and keep an error.
	 */
	final class LoadState {
		int loadedCount;
		AdError2 firstError;

		{
			loadedCount = 0;
			firstError = null;
		}
	}
}
