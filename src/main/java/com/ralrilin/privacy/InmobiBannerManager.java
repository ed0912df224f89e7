/*
 * Singleton manager that starts the InMobi SDK and loads one banner per placement id. init reads
 * an account id from remote config, passes a consent JSON to InmobiSdk.init, and reports through
 * notifyInitSucceeded or notifyInitFailed. loadAd builds an InmobiBannerView sized from the
 * adapter's banner config and puts it in an inflated slot layout. It records the slot by placement
 * id and starts one load with auto-refresh off. Banner callbacks become notifyLoaded,
 * notifyLoadFailed, notifyShown, notifyClosed and notifyClicked for that id. init stores
 * appContext, which loadAd and dpToPx read, so init must run first.
 */
package com.ralrilin.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.adadapter.InmobiBannerAdapter.InmobiBannerAdapter;

import org.json.JSONObject;

public class InmobiBannerManager extends BaseRewardManager {
	private static volatile InmobiBannerManager instance = null;
	protected static String placementKey = "inmobiInterstitialAd";
	private Context appContext;
	/**
	 * Maps placement id to its slot layout; a second load with the same id replaces the entry.
	 */
	Map<String, RelativeLayout> bannerLayouts = new HashMap<>();

	private InmobiBannerManager() {
	}

	/**
	 * Converts dp to pixels with the display density, rounded to nearest. Example: 50 dp at
	 * density 2.75 gives 137.5, rounded to 138.
	 */
	private int dpToPx(int dp) {
		float density = this.appContext.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	/**
	 * Double-checked locking; the volatile field makes the second null check see a fully built
	 * instance.
	 */
	public static InmobiBannerManager getInstance() {
		if (instance == null) {
			synchronized (InmobiBannerManager.class) {
				if (instance == null) {
					instance = new InmobiBannerManager();
				}
			}
		}

		return instance;
	}

	protected void release() {

	}

	@Override
	protected void init(Application app, Handler backgroundHandler, final Runnable callback) {
		appContext = app.getApplicationContext();
		String accountId = RemoteConfig.getStringOrDefault("", "adAdapter", "inmobibanner", "accountid");
		if (!TextUtils.isEmpty(accountId)) {
			JSONObject consent = new JSONObject();
			// consent.put can throw a JSONException. The catch reports failure and returns before
			// the SDK is touched.
			try {
				consent.put("gdpr_consent_available", AdSdkManager.holder.getInstance().isConsentGranted());
				// gdpr is always sent as 1; only the consent-available flag varies.
				consent.put("gdpr", 1);
			} catch (Throwable e) {
				notifyInitFailed(backgroundHandler, callback);
				return;
			}
			InmobiSdk.init(app.getApplicationContext(), accountId, consent);
			// Success is reported as soon as InmobiSdk.init returns.
			notifyInitSucceeded(backgroundHandler, callback);
		} else {
			// An empty or missing account id fails without calling the SDK.
			notifyInitFailed(backgroundHandler, callback);
		}
	}

	protected void preloadAd(String placementId) {
	}


	@Override
	protected void loadAd(final String placementId, LoadListener listener) {
		try {
			// The id is trimmed and parsed as a long, so " 123 " gives 123. Non-numeric text
			// throws and the catch below reports a load failure.
			final InmobiBannerView inmobiBanner = new InmobiBannerView(appContext, Long.parseLong(placementId.trim()));
			// The listener must be an InmobiBannerAdapter whose config is a BannerConfig;
			// otherwise the cast throws and the catch reports a load failure.
			BannerConfig.Size size = ((BannerConfig) ((InmobiBannerAdapter) listener).getConfig()).getSize();
			
			// Inflated with no parent, so the layout is not attached to any window here.
			ViewGroup bannerParentLayout = (ViewGroup) LayoutInflater.from(appContext).inflate(Resources2.LayoutRes.item_inmobi_ad, null);

			RelativeLayout slotLayout = (RelativeLayout) bannerParentLayout.findViewById(Resources2.IdRes.inmobi_ad_layout);
			int width = dpToPx(size.width);
			int height = dpToPx(size.height);
			// Sized from the banner config in dp and anchored bottom-centre in the slot.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			inmobiBanner.setLayoutParams(layoutParams);
			inmobiBanner.setListener(new InmobiBannerView.InmobiBannerListener() {
				@Override
				public void onAdLoadFailed(InmobiError adError) {
					AdLog.debug("AcbInmobiBannerManager", "=onAdLoadFailed +" + adError.message);
					notifyLoadFailed(placementId, AdErrorCodes.createInternalError("InmobiBanner", adError.message));
				}

				@Override
				public void onAdLoadSucceeded() {
					AdLog.debug("AcbInmobiBannerManager", "=onAdLoadSucceeded");
					notifyLoaded(placementId);
				}

				@Override
				public void onAdDisplayed() {
					AdLog.debug("AcbInmobiBannerManager", "=onAdDisplayed");
					notifyShown(placementId);
				}

				@Override
				public void onAdDismissed() {
					AdLog.debug("AcbInmobiBannerManager", "=onAdDismissed");
					notifyClosed(placementId);
				}

				@Override
				public void onAdClicked() {
					AdLog.debug("AcbInmobiBannerManager", "=onAdDisplayed");
					notifyClicked(placementId);
				}

				@Override
				public void onAdInteraction() {
					AdLog.debug("AcbInmobiBannerManager", "=onAdInteraction");
				}

				@Override
				public void onAdRewardActionCompleted() {
					AdLog.debug("AcbInmobiBannerManager", "=onAdRewardActionCompleted");
				}
			});
			// The slot is recorded before the banner is added and the load starts.
			bannerLayouts.put(placementId, slotLayout);
			slotLayout.addView(inmobiBanner);
			// With auto-refresh off, each loadAd call loads only once.
			inmobiBanner.setEnableAutoRefresh(false);
			inmobiBanner.load(false);

		} catch (Throwable e) {
			// Catches parse, cast, inflate and view errors alike, reported through the same
			// internal error as SDK load failures.
			notifyLoadFailed(placementId, AdErrorCodes.createInternalError("InmobiBanner", e.getMessage()));
		}

	}

	@Override
	protected void removeAd(final String placementId) {
		// Only the map entry is dropped; the banner view stays inside its slot layout.
		bannerLayouts.remove(placementId);
	}


}
