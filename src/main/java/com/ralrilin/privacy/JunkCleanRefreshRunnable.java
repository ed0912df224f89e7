/*
 * Callback for the junk alarm update after a junk-clean-done broadcast; it refreshes the
 * notification only if the toggle is still enabled at that point.
 */
package com.ralrilin.privacy;

final class JunkCleanRefreshRunnable implements Runnable {
    final NotificationToggle toggle;

    JunkCleanRefreshRunnable(NotificationToggle notificationToggle) {
        toggle = notificationToggle;
    }

    @Override
    public final void run() {
        if (toggle.enabled) {
            toggle.updateNotification();
        }
    }
}
