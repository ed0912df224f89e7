/*
 * Runs when the two-minute wait for a usage-access grant expires, undoing the settings app-lock
 * exemption and unregistering the listener from the usage-access monitor.
 */
package com.ralrilin.privacy;

final class UsageAccessTimeoutTask implements Runnable {
	final PermissionActivity activity;

	final UsageAccessMonitor.UsageAccessListener listener;

	UsageAccessTimeoutTask(PermissionActivity activity, UsageAccessMonitor.UsageAccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		AppLockManager.restoreAppLock("com.android.settings");
		if (listener != null) {
			UsageAccessMonitor.SingletonHolder.getInstance().unregisterListener(listener);
		}
	}
}
