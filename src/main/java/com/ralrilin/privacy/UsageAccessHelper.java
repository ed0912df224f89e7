/*
 * Counts usage-access promotions and runs the usage-access grant flow outside PermissionActivity,
 * sharing the optimizer_usage_access_content counters that the isValid checks read.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.widget.Toast;

public final class UsageAccessHelper {
	/**
	 * Each call adds one to the promoted count and resets the last promoted time to now, so the
	 * TimeIntervalInHour gap restarts.
	 */
	static void markUsageAccessPromoShown() {
		PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_usage_access_content");
		preferenceStore.putInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", preferenceStore.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0) + 1);
		preferenceStore.putLong("USAGE_ACCESS_LAST_PROMOTED_TIME", System.currentTimeMillis());
	}

	static void launchUsageAccessGrant(final StringConsumer consumer, final String placementName) {
		// The Handler binds to the calling thread's Looper, so this must run on a looper thread
		// such as the main thread; it is private to this call, so clearing it on grant cancels
		// only this flow's timeout.
		final Handler handler = new Handler();

		final UsageAccessMonitor.UsageAccessListener listener = new UsageAccessMonitor.UsageAccessListener() {
			@Override
			public final void onUsageAccessChanged(boolean granted) {
				if (granted) {
					UsageAccessMonitor.SingletonHolder.getInstance().unregisterListener(this);
					handler.removeCallbacksAndMessages(null);
					AppLockManager.restoreAppLock("com.android.settings");
					SettingsRelayActivity.launchFinishSettings();
					OverlayManager.getInstance().dismiss();
					Toast.makeText(AppContext.getContext(), R.string.i7, Toast.LENGTH_SHORT).show();

					EventTracker.logEventWithParams("Toast_Content_GrantSuccessfully", "Placement_Content", placementName + "_UsageAccess");
				}
			}
		};
		UsageAccessMonitor.SingletonHolder.getInstance().registerListener(listener);

		AppLockManager.ignoreAppLock("com.android.settings");
		SettingsRelayActivity.launchUsageAccessSettings();

		OverlayManager.getInstance().showFloatingWindow(AppContext.getContext(), AppContext.getContext().getString(R.string.d2), 1001);
		// Stop waiting for the grant after two minutes
		handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				AppLockManager.restoreAppLock("com.android.settings");
				if (listener != null) {
					UsageAccessMonitor.SingletonHolder.getInstance().unregisterListener(listener);
				}
			}
		}, 2 * 60 * 1000);

		PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_usage_access_content");
		preferenceStore.putInt("USAGE_ACCESS_CLICKED_COUNT", preferenceStore.getInt("USAGE_ACCESS_CLICKED_COUNT", 0) + 1);

		// The consumer is notified after settings are launched and the click is counted; a null
		// consumer, as the promo dialogs pass, is skipped.
		if (consumer != null) {
			consumer.accept("UsageAccess");
		}
	}
}
