/*
 * Finishes a usage-access grant started from PermissionActivity: on a granted change it
 * unregisters itself, drops pending work from the activity handler, undoes the settings app-lock
 * exemption, calls SettingsRelayActivity.launchFinishSettings, closes the overlay, toasts and logs
 * success.
 */
package com.ralrilin.privacy;

final class UsageAccessGrantCallback implements UsageAccessMonitor.UsageAccessListener {
	final PermissionActivity activity;

	final String placementName;

	UsageAccessGrantCallback(PermissionActivity activity, String placementName) {
		this.activity = activity;
		this.placementName = placementName;
	}

	@Override
	public final void onUsageAccessChanged(boolean granted) {
		// A change to false is ignored, leaving the listener registered until
		// UsageAccessTimeoutTask runs.
		if (granted) {
			UsageAccessMonitor.SingletonHolder.getInstance().unregisterListener(this);
			activity.handler.removeCallbacksAndMessages(null);
			AppLockManager.restoreAppLock("com.android.settings");
			SettingsRelayActivity.launchFinishSettings();
			OverlayManager.getInstance().dismiss();
			ToastUtils.showToast(activity.getString(R.string.i7));

			EventTracker.logEventWithParams("Toast_Content_GrantSuccessfully", "Placement_Content", this.placementName + "_UsageAccess");
		}
	}
}
