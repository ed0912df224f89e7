package com.ralrilin.privacy;

import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

/**
 * The accessibility counterpart of UsageAccessHelper: promo bookkeeping and a grant flow that
 * needs no activity.
 */
public final class AccessibilityGuideLauncher {
	static void recordPromotion() {
		PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_accessibility_content");
		preferenceStore.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", preferenceStore.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0) + 1);
		preferenceStore.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
	}

	static void launchAccessibilityGuide(final StringConsumer consumer, final String placementName) {
		final Handler handler = new Handler();
		final AccessibilityMonitor.AccessibilityListener listener = new AccessibilityMonitor.AccessibilityListener() {
			@Override
			public final void onAvailable() {
				AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().unregisterListener(this);
				handler.removeCallbacksAndMessages(null);
				AppLockManager.restoreAppLock("com.android.settings");
				SettingLaunchpad.c();
				OverlayManager.getInstance().dismiss();
				ToastUtils.showToast(AppContext.getContext().getString(R.string.i7));
				EventTracker.logEventWithParams("Toast_Content_GrantSuccessfully", "Placement_Content", placementName + "_Accessibility");
			}

			@Override
			public final void onEvent(AccessibilityEvent event) {}

			@Override
			public final void onUnavailable(int code, String msg) {}
		};
		AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().registerListener(listener);

		// App lock is suspended for Settings until the grant arrives or two minutes pass.
		AppLockManager.ignoreAppLock("com.android.settings");
		SettingLaunchpad.b();
		OverlayManager.getInstance().showFloatingWindow(AppContext.getContext(), AppContext.getContext().getString(R.string.d2), 1003);
		handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				AppLockManager.restoreAppLock("com.android.settings");
				AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().unregisterListener(listener);
			}
		}, 2 * 60 * 1000);

		PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_accessibility_content");
		preferenceStore.putInt("ACCESSIBILITY_CLICKED_COUNT", preferenceStore.getInt("ACCESSIBILITY_CLICKED_COUNT", 0) + 1);

		if (consumer != null) {
			consumer.accept("Accessibility");
		}
	}
}
