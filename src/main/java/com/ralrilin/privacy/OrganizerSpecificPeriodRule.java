/*
 * Decides whether to post a notification pointing the user to the organizer, and posts it.
 * validate reads remote config and stored counters. It allows a show only when the feature is off,
 * the remote switch is on, the minimum interval since the last show has passed, the lifetime limit
 * is not reached, and the current time lies between today's start hour and end hour. validate
 * leaves the increased count in showCount, and show stores that count together with the current
 * time, so show is meant to follow a successful validate on the same instance. show also builds a
 * custom-view notification whose tap opens MainActivity with extras telling it which function to
 * open.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bridazo.test.main.MainActivity;

import java.util.Calendar;

public final class OrganizerSpecificPeriodRule implements ScreenOnPlacement {

    /**
     * Carried from validate to show. It is only written to the preferences when show runs, so a
     * validate that fails after the increment does not persist it.
     */
    private int showCount;

    /**
     * Gives today's date at the given hour with minutes and seconds set to zero, keeping the
     * current milliseconds. At 14:35:12.345, hour 9 gives today 09:00:00.345. Calendar is lenient
     * by default, so an hour of 24 rolls over to the next day's midnight.
     */
    private static long getTimeAtHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public void validate(final ValidityCallback callback) {
        boolean valid = false;
        if (!NotificationUtils.isFeatureEnabled()
                && RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent",
                "NotificationOrganizer", "Enable")) {
            PreferenceStore preferenceStore = PreferenceStore.open(
                    AppContext.get(), "optimizer_organizer_specific_period");
            showCount = preferenceStore.getInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", 0);
            long lastShowTime = preferenceStore.getLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME");
            // With the default of 0 hours, any elapsed time greater than zero passes. An interval
            // of 6 hours becomes 21,600,000 ms.
            int timeIntervalInHour = RemoteConfig.getInt(0, "Application", "ContentRecommendRule",
                    "ExternalContent", "NotificationOrganizer", "TimeIntervalInHour");
            // The interval is multiplied in long arithmetic. With no stored show time, lastShowTime
            // is taken as 0 and this check passes.
            if (System.currentTimeMillis() - lastShowTime > timeIntervalInHour * 60L * 60 * 1000) {
                // More than time interval ago.
                int lifeTimeDisplayLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule",
                        "ExternalContent", "NotificationOrganizer", "DisplayCountLimitPerLifeTime");
                // With the default limit of 0, this never passes, so the remote config must supply
                // a positive limit for the rule to fire.
                if (showCount < lifeTimeDisplayLimit) {
                    // Less than lifetime display limit.
                    showCount++;
                    int startTimePoint = RemoteConfig.getInt(0, "Application", "ContentRecommendRule",
                            "ExternalContent", "NotificationOrganizer", "StartTimePoint");
                    long startTime = getTimeAtHour(startTimePoint);
                    if (startTime <= System.currentTimeMillis()) {
                        // Now is later than start time
                        int endTimePoint = RemoteConfig.getInt(0, "Application", "ContentRecommendRule",
                                "ExternalContent", "NotificationOrganizer", "EndTimePoint");
                        long endTime = getTimeAtHour(endTimePoint);
                        // Both ends fall on the same day, so a window that crosses midnight (start
                        // 22, end 2) gives endTime before startTime and is rejected. Example:
                        // start 9 and end 21 are valid from 09:00 until 21:00.
                        if (endTime > startTime && endTime >= System.currentTimeMillis()) {
                            valid = true;
                        }

                    }

                }
            }
        }
        // Called exactly once on every path, synchronously, with false unless all the checks above
        // passed.
        callback.onValidityChecked(valid);
    }

    @Override
    public void show() {
        EventTracker.logEventWithParams("External_Content_Viewed", true,
                "Placement_Content", "UserPresent" + "_NotificationOrganizerSpecificPeriodOrganizer",
                "Placement_Content_Controller", "UserPresent" + "_NotificationOrganizerSpecificPeriodOrganizer_" + "Notification");
        PreferenceStore preferenceStore = PreferenceStore.open(
                AppContext.get(), "optimizer_organizer_specific_period");
        // Persists the count raised in validate and restarts the interval timer from now.
        preferenceStore.putInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", showCount);
        preferenceStore.putLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", System.currentTimeMillis());
        NotificationManager notificationManager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(AppContext.get(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        intent.putExtra("EXTRA_CONTENT_NAME", "NotificationOrganizerSpecificPeriodOrganizer");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresent" + "_NotificationOrganizerSpecificPeriodOrganizer");
        // The fixed request code, together with FLAG_UPDATE_CURRENT, makes repeated posts reuse
        // one PendingIntent with the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.get(),
                803021, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews notificationViews;
        notificationViews = new RemoteViews(AppContext.get().getPackageName(), R.layout.l3);
        notificationViews.setImageViewBitmap(R.id.w9,
                BitmapUtils.drawableToBitmap(AppContext.get(), R.drawable.iq, BitmapUtils.dpToPx(AppContext.get(), 40),
                        BitmapUtils.dpToPx(AppContext.get(), 40)));
        notificationViews.setTextViewText(R.id.mo, AppContext.get().getString(R.string.v7));
        notificationViews.setOnClickPendingIntent(R.id.jq, pendingIntent);
        Notification notification = NotificationChannelHelper.buildNotification(AppContext.get(), "NotificationOrganizer")
                .setSmallIcon(R.mipmap.b)
                .setContent(notificationViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(0)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling before notify under the same id replaces any earlier copy of this
        // notification.
        notificationManager.cancel(803021);
        notificationManager.notify(803021, notification);
        EventTracker.logTopicEvent("topic-1516003531231-87", "notification_view");
        EventTracker.logAppEvent("external_content_sent");
    }

    @Override
    public String getKey() {
        return "NotificationOrganizerSpecificPeriodOrganizer";
    }
}
