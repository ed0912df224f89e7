package com.ralrilin.privacy;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

/**
 * The toggle notification's quick switches: each one broadcasts its click action, and the ones
 * with an alarm are shown in red.
 */
final class NotificationViewSource implements RemoteViewSource {
    private final AlarmStatus state;
    private RemoteViews remoteViews;

    NotificationViewSource(AlarmStatus state) {
        this.state = state;
    }

    @Override
    public void refresh() {
        remoteViews = null;
    }

    @Override
    public RemoteViews getRemoteViews() {
        if (remoteViews == null) {
            Context context = AppContext.getContext();
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_toggle);
            bind(context, views, R.id.toggle_home, "notification_toggle.ACTION_CLICK_HOME", false);
            bind(context, views, R.id.toggle_boost, "notification_toggle.ACTION_CLICK_BOOST", state.boostPercent > AlarmStatus.getBoostThreshold());
            views.setTextViewText(R.id.toggle_boost, state.boostPercent + "%");
            bind(context, views, R.id.toggle_cpu, "notification_toggle.ACTION_CLICK_CPU", state.cpuTemperature == 1);
            bind(context, views, R.id.toggle_battery, "notification_toggle.ACTION_CLICK_BATTERY", state.batteryAlarm == 1 || state.appUsageAlarm == 1);
            bind(context, views, R.id.toggle_clean, "notification_toggle.ACTION_CLICK_CLEAN", state.junkAlarm == 1);
            bind(context, views, R.id.toggle_flashlight, "notification_toggle.ACTION_CLICK_FLASHLIGHT", state.alarmEnabled);
            bind(context, views, R.id.toggle_close, "notification_toggle.ACTION_CLICK_CLOSE", false);
            remoteViews = views;
        }
        return remoteViews;
    }

    private static void bind(Context context, RemoteViews views, int viewId, String action, boolean alarm) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, viewId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setTextColor(viewId, alarm ? Color.RED : Color.DKGRAY);
    }
}
