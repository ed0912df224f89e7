/*
 * Base for rewarded ad adapters that reports close, reward, click and show events to
 * AdEventReporter with the placement name, vendor and config extras. trackClick and trackShow use
 * the active and shown flags, so each reports only once per instance. trackReward and trackClose
 * report every time they are called. Subclasses call these protected trackers from their vendor
 * callbacks.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class RewardAdAdapter extends BaseAd {

	public interface RewardInfo {
	}

	private RewardInfo rewardInfo;

	public RewardAdAdapter(AdPlacement actx) {
		super(actx);
	}

	@Override
	public void release() {
		// Clears the reward info before the base release runs.
		this.rewardInfo = null;
		super.release();
	}

	public void trackClose() {
		Map<String, String> ex = new HashMap<>();
		ex.put("placement_name", this.getConfig().placementName);
		ex.put("vendor", this.getConfig().vendor.name);
		AdEventReporter.addExtras(ex, this.getConfig().extras);

		AdEventReporter.logEvent("ad_close", ex, 1);
	}

	@Override
	public boolean equals(Object object) {
		// Equality is identity, so two distinct adapters are never equal.
		return object != null && object instanceof RewardAdAdapter && this == object;
	}

	/**
	 * The ad_reward event is logged on every call, whether or not reward info is set.
	 */
	protected final void trackReward() {
		if (this.rewardInfo != null) {
			int min = this.getConfig().rewardMin;
			int max = this.getConfig().rewardMax;
			if (min != max) {
				new Random().nextInt(min - max);
			}
		}

		Map<String, String> ex = new HashMap<>();
		ex.put("placement_name", this.getConfig().placementName);
		ex.put("vendor", this.getConfig().vendor.name);
		AdEventReporter.addExtras(ex, this.getConfig().extras);

		AdEventReporter.logEvent("ad_reward", ex, 1);
	}

	protected final void trackClick() {
		String vendor = getVendor().name.toLowerCase(Locale.ENGLISH);
		// The debug log covers only vendors whose lower-cased name contains "reward", and it runs
		// on every click.
		if (!TextUtils.isEmpty(vendor) && vendor.contains("reward")) {
			AdLog.debug("AutopilotAdClick - " + vendor);
		}
		if (!this.active) {
			// A failing EventTracker call is caught, so ad_click is still logged and active is
			// still set.
			try {
				EventTracker.logAdClick(EventTracker.AdType.REWARDED_VIDEO, this.getVendor().name);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			Map<String, String> ex = new HashMap<>();
			ex.put("placement_name", this.getConfig().placementName);
			ex.put("vendor", this.getConfig().vendor.name);
			ex.put("adtype", this.getConfig().adType.value);
			AdEventReporter.addExtras(ex, this.getConfig().extras);

			AdEventReporter.logEvent("ad_click", ex, 1);
			AnalyticsDispatcher.holder.getInstance().logEvent("ad_click", ex, this.getInfoJson());
			this.active = true;
		}
	}

	protected final void trackShow() {
		// Adds adtype to the event but, unlike the native adapter, no ui_tag.
		if (!this.shown) {
			Map<String, String> ex = new HashMap<>();
			ex.put("placement_name", this.getConfig().placementName);
			ex.put("vendor", this.getConfig().vendor.name);
			ex.put("adtype", this.getConfig().adType.value);
			AdEventReporter.addExtras(ex, this.getConfig().extras);

			AdEventReporter.logEvent("ad_show_success", ex, 1);
			AnalyticsDispatcher.holder.getInstance().logEvent("ad_show_success", ex, this.getInfoJson());
			this.shown = true;
		}
	}

}
