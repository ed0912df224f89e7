package com.ralrilin.privacy;

/**
 * Counts an external content shown as a banner (type 3 of {@link ExternalControl}), as
 * {@link NotificationStateTracker} does for notifications.
 */
public final class BannerStateTracker {
    public static void onBannerShown() {
        ExternalControl.recordSend(3);
        ExternalControl.recordSendTime(3, System.currentTimeMillis());
        ExternalControl.setTodaySendCount(3, ExternalControl.getTodaySendCount(3) + 1);
    }
}
