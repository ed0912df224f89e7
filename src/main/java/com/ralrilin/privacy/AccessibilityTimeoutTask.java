/*
 * Runs when the two-minute wait for an accessibility grant expires: it undoes the settings
 * app-lock exemption and unregisters the listener so it gets no further monitor callbacks.
 */
package com.ralrilin.privacy;

final class AccessibilityTimeoutTask implements Runnable {
	final PermissionActivity activity;

	final AccessibilityMonitor.AccessibilityListener listener;

	AccessibilityTimeoutTask(PermissionActivity activity, AccessibilityMonitor.AccessibilityListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		AppLockManager.restoreAppLock("com.android.settings");
		if (listener != null) {
			AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().unregisterListener(listener);
		}
	}
}
