/*
 * Runs on the main thread after a flashlight click passes the debounce check. It flips the shared
 * alarmEnabled flag and toggles the torch if the two disagree. If the torch still disagrees, it
 * sets the flag back. It then queues a notification update on the work thread.
 */
package com.ralrilin.privacy;

final class FlashlightToggleRunnable implements Runnable {
    final NotificationToggle toggle;

    FlashlightToggleRunnable(NotificationToggle notificationToggle) {
        toggle = notificationToggle;
    }

    @Override
    public final void run() {
        boolean isFlashlightOpenInRemoteView =
                !toggle.state.alarmEnabled;

        toggle.state.setAlarmEnabled(isFlashlightOpenInRemoteView);

        new StringBuilder("ACTION_CLICK_FLASHLIGHT, change flashlight icon state, isFlashlightOpenInRemoteView = ")
                .append(toggle.state.alarmEnabled);
        // Example: the flag was false and the torch off, so the flag becomes true and the torch is
        // toggled; if the torch still reads off, the next check sets the flag back to false.
        if (toggle.state.alarmEnabled != QuickActions.isTorchEnabled()) {
            QuickActions.toggleTorch();
        }

        // Revert the icon if the flashlight did not follow
        if (toggle.state.alarmEnabled != QuickActions.isTorchEnabled()) {
            toggle.state.setAlarmEnabled(!toggle.state.alarmEnabled);
            new StringBuilder(
                    "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight fail, change flashlight icon, isFlashlightOpenInRemoteView = ")
                    .append(toggle.state.alarmEnabled);
        }

        toggle.workHandler.post(new Runnable() {
            @Override
            public final void run() {
                toggle.updateNotification();
            }
        });
    }
}
