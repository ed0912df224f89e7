/*
 * Callback for the junk alarm update when the toggle is enabled; it refreshes the notification
 * only if the toggle is still enabled when it runs.
 */
package com.ralrilin.privacy;

final class EnabledRefreshRunnable implements Runnable {
    final NotificationToggle toggle;

    EnabledRefreshRunnable(NotificationToggle notificationToggle) {
        toggle = notificationToggle;
    }

    @Override
    public final void run() {
        if (toggle.enabled) {
            toggle.updateNotification();
        }
    }
}
