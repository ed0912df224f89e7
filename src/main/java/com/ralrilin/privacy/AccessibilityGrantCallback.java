/*
 * Ends an accessibility grant flow started from PermissionActivity once the monitor reports the
 * service available: it stops listening, clears pending work on the activity handler, undoes the
 * settings app-lock exemption, closes the overlay, toasts and logs success.
 */
package com.ralrilin.privacy;

import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

final class AccessibilityGrantCallback implements AccessibilityMonitor.AccessibilityListener {
	final PermissionActivity activity;

	final String placementName;

	AccessibilityGrantCallback(PermissionActivity activity, String placementName) {
		this.activity = activity;
		this.placementName = placementName;
	}

	@Override
	public final void onAvailable() {
		AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().unregisterListener(this);
		// Clearing every message on the shared activity handler also cancels the
		// AccessibilityTimeoutTask posted for this flow.
		activity.handler.removeCallbacksAndMessages(null);
		AppLockManager.restoreAppLock("com.android.settings");
		SettingLaunchpad.c();
		OverlayManager.getInstance().dismiss();
		ToastUtils.showToast(activity.getString(R.string.i7));

		EventTracker.logEventWithParams("Toast_Content_GrantSuccessfully", "Placement_Content", placementName + "_Accessibility");
	}

	/**
	 * Events and unavailability are ignored, so only onAvailable or the timeout task ends the
	 * wait.
	 */
	@Override
	public final void onEvent(AccessibilityEvent event) {}

	@Override
	public final void onUnavailable(int code, String msg) {}
}
