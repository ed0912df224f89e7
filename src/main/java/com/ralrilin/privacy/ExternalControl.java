/*
 * Decides which external reminder channel may go out now and keeps per-channel counters in
 * PreferenceStore. There is one file per channel number, plus a shared file for the last send on
 * any channel. A channel is blocked if its own last send is under 30 minutes old, if any channel
 * sent within the remotely configured interval, or if today's count has reached the daily limit.
 * Alert and banner also need a RemoteConfig2 switch, and banner needs overlay permission. On the
 * first pass of a day, a check may raise or lower the stored daily limit by click rate.
 * NotificationStateTracker records notification sends; chooseAlertType records none.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public final class ExternalControl {
    /**
     * Picks the external reminder type (1 notification, 2 alert, 3 banner) that may be sent now,
     * preferring the best click rate and then the higher priority; returns -1 when none is allowed.
     */
    public static int chooseAlertType() {
        ArrayList candidates = new ArrayList();
        // The mode comparison chooses between gathering all three channels and considering the
        // notification alone.
        if ("all".equalsIgnoreCase("push")) {
            if (NotificationStateTracker.canSendNotification()) {
                // Priority 3 for notification, 2 for alert and 1 for banner breaks ties in click
                // rate; the default send count when none is stored is 3 for notification and 4 for
                // the others.
                candidates.add(new AlertChoice(1, getClickRate(1, 3), 3));
            }
            boolean alertAllowed;
            if (!RemoteConfig2.getBoolean("topic-1516003531231-87", "alert_switch", false)) {
                alertAllowed = false;
            } else {
                long lastSendTime = getLastSendTime(2);
                // 1800000 ms is 30 minutes since this channel's own last send.
                if (System.currentTimeMillis() - lastSendTime < 1800000) {
                    alertAllowed = false;
                } else if (System.currentTimeMillis() - getLastAnySendTime() < getSendInterval()) {
                    alertAllowed = false;
                } else {
                    int alertTodaySendCount = getTodaySendCount(2);
                    // With no stored limit, the alert may be sent once a day.
                    if (alertTodaySendCount >= getDaySendLimit(2, 1)) {
                        alertAllowed = false;
                    } else {
                        // Once a day, raise or lower the daily limit according to the click rate.
                        if (alertTodaySendCount == 0 && isSentSinceYesterday(lastSendTime) && !TimeUtils.isToday(getDayLimitUpdateTime(2))) {
                            // The update time is written first, so the adjustment runs at most
                            // once per calendar day; it needs no alert yet today and a last alert
                            // no earlier than the start of yesterday, so a channel idle for longer
                            // keeps its limit.
                            setDayLimitUpdateTime(2, System.currentTimeMillis());
                            int daySendLimit = getDaySendLimit(2, 1);
                            float alertClickRate = getClickRate(2, 4);
                            int alertLimit = (int) RemoteConfig2.getDouble("topic-1516003531231-87", "alert_limit", 2.0d);
                            // Example: limit 1, rate 0.4 and alert_limit 2 give a new limit of 2,
                            // and the ternary caps it at alert_limit; rate 0.1 with limit 2 lowers
                            // it to 1, and it never goes below 1.
                            if (alertClickRate > 0.3f && daySendLimit < alertLimit) {
                                setDaySendLimit(2, ++daySendLimit <= alertLimit ? daySendLimit : alertLimit);
                            } else if (alertClickRate < 0.15f && daySendLimit > 1) {
                                setDaySendLimit(2, daySendLimit - 1);
                            }
                        }
                        // The alert is allowed whether or not the limit moved, since today's count
                        // was already below the old limit.
                        alertAllowed = true;
                    }
                }
            }
            if (alertAllowed) {
                candidates.add(new AlertChoice(2, getClickRate(2, 4), 2));
            }
            boolean bannerAllowed;
            if (!RemoteConfig2.getBoolean("topic-1516003531231-87", "banner_switch", false)) {
                bannerAllowed = false;
            } else if (!OverlayPermissionUtils.hasOverlayPermission()) {
                bannerAllowed = false;
            } else {
                long bannerLastSendTime = getLastSendTime(3);
                if (System.currentTimeMillis() - bannerLastSendTime < 1800000) {
                    bannerAllowed = false;
                } else if (System.currentTimeMillis() - getLastAnySendTime() < getSendInterval()) {
                    bannerAllowed = false;
                } else {
                    int bannerTodaySendCount = getTodaySendCount(3);
                    if (bannerTodaySendCount >= getDaySendLimit(3, 1)) {
                        bannerAllowed = false;
                    } else {
                        if (bannerTodaySendCount == 0 && isSentSinceYesterday(bannerLastSendTime) && !TimeUtils.isToday(getDayLimitUpdateTime(3))) {
                            setDayLimitUpdateTime(3, System.currentTimeMillis());
                            int bannerDaySendLimit = getDaySendLimit(3, 1);
                            float bannerClickRate = getClickRate(3, 4);
                            // The remote cap defaults to 1, so unless banner_limit is raised, the
                            // banner limit stays at 1.
                            int bannerLimit = (int) RemoteConfig2.getDouble("topic-1516003531231-87", "banner_limit", 1.0d);
                            if (bannerClickRate > 0.3f && bannerDaySendLimit < bannerLimit) {
                                setDaySendLimit(3, ++bannerDaySendLimit <= bannerLimit ? bannerDaySendLimit : bannerLimit);
                            } else if (bannerClickRate < 0.15f && bannerDaySendLimit > 1) {
                                setDaySendLimit(3, bannerDaySendLimit - 1);
                            }
                        }
                        bannerAllowed = true;
                    }
                }
            }
            if (bannerAllowed) {
                candidates.add(new AlertChoice(3, getClickRate(3, 4), 1));
            }
        } else if ("push".equalsIgnoreCase("push") && NotificationStateTracker.canSendNotification()) {
            candidates.add(new AlertChoice(1, getClickRate(1, 3), 3));
        }
        // -1 means that no channel passed its gates.
        if (candidates.isEmpty()) {
            return -1;
        }
        if (candidates.size() == 1) {
            return ((AlertChoice) candidates.remove(0)).type;
        }
        // Sorts by click rate descending, then priority descending. Notification at 0.2 against
        // alert at 0.25 picks the alert (2); at equal rates of 0.25, the notification wins on
        // priority 3.
        Collections.sort(candidates, new Comparator() {
            @Override
            public final int compare(Object left, Object right) {
                AlertChoice alertChoice = (AlertChoice) left;
                AlertChoice otherChoice = (AlertChoice) right;
                if (alertChoice.rate > otherChoice.rate) {
                    return -1;
                }
                if (alertChoice.rate < otherChoice.rate) {
                    return 1;
                }
                if (alertChoice.priority > otherChoice.priority) {
                    return -1;
                }
                return alertChoice.priority < otherChoice.priority ? 1 : 0;
            }
        });
        return ((AlertChoice) candidates.remove(0)).type;
    }

    /**
     * Channel numbers 1 to 3 map to their own preference files; any other number gives an empty
     * file name.
     */
    private static String getPrefFileName(int externalWay) {
        switch (externalWay) {
            case 1:
                return "optimizer_external_notification_multi_process";
            case 2:
                return "optimizer_external_alert_multi_process";
            case 3:
                return "optimizer_external_banner_multi_process";
            default:
                return "";
        }
    }

    static void setDaySendLimit(int externalWay, int limit) {
        PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).putInt("PREF_KEY_ALERT_DAY_SEND_LIMIT", limit);
    }

    static int getDaySendLimit(int externalWay, int defaultLimit) {
        return PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).getInt("PREF_KEY_ALERT_DAY_SEND_LIMIT", defaultLimit);
    }

    static void recordSend(int externalWay) {
        PreferenceStore store = PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay));
        // The total starts from 2 when nothing is stored, so the first recorded send stores 3.
        store.putInt("PREF_KEY_ALERT_SEND_TOTAL_COUNT", store.getInt("PREF_KEY_ALERT_SEND_TOTAL_COUNT", 2) + 1);
    }

    public static void recordClick(int externalWay) {
        PreferenceStore store = PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay));
        // The click total starts from 1 when nothing is stored, so the first recorded click stores
        // 2.
        store.putInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", store.getInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", 1) + 1);
    }

    static float getClickRate(int externalWay, int defaultSendCount) {
        int clickCount = PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).getInt("PREF_KEY_ALERT_CLICK_TOTAL_COUNT", 1);
        int sendCount = PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).getInt("PREF_KEY_ALERT_SEND_TOTAL_COUNT", defaultSendCount);
        // Clicks over sends. With nothing stored, the notification gives 1/3 ≈ 0.333 and alert or
        // banner 1/4 = 0.25.
        float clickRate = (((float) clickCount) * 1.0f) / ((float) sendCount);
        new StringBuilder("ExternalControlUtils getClickRate() externalWay = ").append(externalWay).append(" clickCount = ")
                .append(clickCount).append(" sendCount = ").append(sendCount).append(" clickRate = ").append(clickRate);
        return clickRate;
    }

    static void recordSendTime(int externalWay, long time) {
        PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).putLong("PREF_KEY_ALERT_LAST_SEND_TIME", time);
        // The shared time feeds the interval gate of every channel.
        PreferenceStore.get(AppContext.get(), "optimizer_external_control_multi_process").putLong("PREF_KEY_ANYONE_LAST_SEND_TIME", time);
    }

    static long getSendInterval() {
        // The intervals value is in minutes: the default 60 becomes 3,600,000 ms.
        return (long) (RemoteConfig2.getDouble("topic-1516003531231-87", "intervals", 60.0d) * 60.0d * 1000.0d);
    }

    static long getLastSendTime(int externalWay) {
        return PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).getLong("PREF_KEY_ALERT_LAST_SEND_TIME");
    }

    static long getLastAnySendTime() {
        return PreferenceStore.get(AppContext.get(), "optimizer_external_control_multi_process").getLong("PREF_KEY_ANYONE_LAST_SEND_TIME");
    }

    static long getDayLimitUpdateTime(int externalWay) {
        return PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).getLong("PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME");
    }

    static void setDayLimitUpdateTime(int externalWay, long time) {
        PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).putLong("PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME", time);
    }

    /** True if the time is at or after the start of yesterday. */
    static boolean isSentSinceYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        // 86400000 ms is one day; the calendar date of that moment is yesterday's, and its fields
        // then build yesterday's midnight.
        yesterday.setTimeInMillis(System.currentTimeMillis() - 86400000);
        Calendar yesterdayStart = Calendar.getInstance();
        // Milliseconds keep the value from getInstance.
        yesterdayStart.set(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return time >= yesterdayStart.getTimeInMillis();
    }

    static void setTodaySendCount(int externalWay, int count) {
        PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).putInt("PREF_KEY_ALERT_TODAY_SEND_COUNT", count);
    }

    /** Returns today's send count, resetting the stored count when the last send was not today. */
    static int getTodaySendCount(int externalWay) {
        if (TimeUtils.isToday(getLastSendTime(externalWay))) {
            return PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).getInt("PREF_KEY_ALERT_TODAY_SEND_COUNT", 0);
        }
        // A last send on an earlier day clears the stored count, so a count carried over from a
        // previous day is not read as today's.
        PreferenceStore.get(AppContext.get(), getPrefFileName(externalWay)).putInt("PREF_KEY_ALERT_TODAY_SEND_COUNT", 0);
        return 0;
    }

    /**
     * Candidate in chooseAlertType: type is the channel number returned, rate its click rate,
     * priority the tie-breaker.
     */
    static final class AlertChoice {
        int priority;
        float rate;
        int type;

        AlertChoice(int type, float rate, int priority) {
            this.type = type;
            this.rate = rate;
            this.priority = priority;
        }
    }
}
