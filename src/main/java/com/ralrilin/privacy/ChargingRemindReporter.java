/*
 * Updates the counters for sent charging-reminder pushes in the
 * optimizer_charging_remind_click_rate store: a lifetime total, a per-day count that restarts when
 * the last send was not today, and the last send time.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;

public final class ChargingRemindReporter {

    public static void recordPushSent() {
        int todayCount = 0;
        // An absent total reads as 3, so the first recorded push stores 4.
        PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate")
                .putInt("PREF_KEY_PUSH_SEND_TOTAL_COUNT",
                        PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate")
                                .getInt("PREF_KEY_PUSH_SEND_TOTAL_COUNT", 3) + 1);

        // Example: a last send yesterday with a today-count of 5 resets the count, and this push
        // then stores 1.
        if (TimeUtils.isToday(PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate").getLong("PREF_KEY_PUSH_LAST_SEND_TIME"))) {
            todayCount = PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate")
                    .getInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 0);
        } else {
            PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate")
                    .putInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", 0);
        }
        todayCount++;
        PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate")
                .putInt("PREF_KEY_PUSH_TODAY_SEND_COUNT", todayCount);
        PreferenceStore.get(AppContext.getContext(), "optimizer_charging_remind_click_rate")
                .putLong("PREF_KEY_PUSH_LAST_SEND_TIME", System.currentTimeMillis());
    }
}
