package com.ralrilin.privacy;

/**
 * Counts an external content shown as an alert (type 2 of {@link ExternalControl}), as
 * {@link NotificationStateTracker} does for notifications.
 */
public final class AlertStateTracker {
    public static void onAlertShown() {
        ExternalControl.recordSend(2);
        ExternalControl.recordSendTime(2, System.currentTimeMillis());
        ExternalControl.setTodaySendCount(2, ExternalControl.getTodaySendCount(2) + 1);
    }
}
