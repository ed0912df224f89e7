/*
 * Gates and records the notification channel, number 1, using the counters kept by
 * ExternalControl. canSendNotification applies the same 30-minute, shared-interval and daily-limit
 * checks as the alert and banner paths, with a default limit of 3 and a cap of 10.
 * onNotificationSent updates the send total, the last-send times and today's count after a
 * notification goes out.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;

public final class NotificationStateTracker {
    public static void onNotificationSent() {
        ExternalControl.recordSend(1);
        ExternalControl.recordSendTime(1, System.currentTimeMillis());
        ExternalControl.setTodaySendCount(1, ExternalControl.getTodaySendCount(1) + 1);
    }

    static boolean canSendNotification() {
        long lastSendTime = ExternalControl.getLastSendTime(1);
        if (System.currentTimeMillis() - lastSendTime < 1800000) {
            return false;
        }
        if (System.currentTimeMillis() - ExternalControl.getLastAnySendTime() < ExternalControl.getSendInterval()) {
            return false;
        }
        int todaySendCount = ExternalControl.getTodaySendCount(1);
        if (todaySendCount >= ExternalControl.getDaySendLimit(1, 3)) {
            return false;
        }
        // Once a day, raise or lower the daily limit according to the click rate.
        if (todaySendCount == 0 && ExternalControl.isSentSinceYesterday(lastSendTime)) {
            if (!TimeUtils.isToday(ExternalControl.getDayLimitUpdateTime(1))) {
                ExternalControl.setDayLimitUpdateTime(1, System.currentTimeMillis());
                int daySendLimit = ExternalControl.getDaySendLimit(1, 3);
                float clickRate = ExternalControl.getClickRate(1, 3);
                // The limit rises by 2: limit 3 with rate 0.4 becomes 5, and limit 9 becomes 11,
                // which is capped to 10. Below a 0.15 rate it drops by 1, never below 1.
                if (clickRate > 0.3f && daySendLimit < 10) {
                    daySendLimit += 2;
                    ExternalControl.setDaySendLimit(1, daySendLimit <= 10 ? daySendLimit : 10);
                } else if (clickRate < 0.15f && daySendLimit > 1) {
                    ExternalControl.setDaySendLimit(1, daySendLimit - 1);
                }
            }
        }
        return true;
    }
}
