/*
 * Returns a NotificationCompat builder on one of two channels. The choice depends on whether
 * heads-up is allowed for the current top app, and otherwise on a remote setting. The heads-up
 * path uses high importance, all defaults and high priority, and logs an event. Otherwise the
 * default-importance channel is used, with all defaults only when the remote push_reminder value
 * is follow_system. On API 26 and above, the channel is created before the builder uses it.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tormerio.device.monitor.topapp.TopAppProvider;

public final class NotificationChannelHelper
{
    public static NotificationCompat.Builder buildNotification(Context context, String group)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Heads-up takes precedence; the remote setting is consulted only when it is off.
        if(NotificationEnabledChecker.isHeadsUpEnabled(TopAppProvider.topApp))
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createChannel(notificationManager, "OptimizerApplicationChannelHighImportance", "OptimizerApplicationChannel", true);
            builder = new NotificationCompat.Builder(context, "OptimizerApplicationChannelHighImportance");
            builder.setGroup(group);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // Events are logged only on API 21 and above, although the builder is configured the
            // same way on older versions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                EventTracker.logAppEvent("notification_launcher_pop_up");
                EventTracker.logEvent("notification_launcher_pop_up");
            }
        } else
        if(TextUtils.equals(RemoteConfig2.getString("topic-1536910516123-679", "push_reminder", "mute"), "follow_system"))
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createChannel(notificationManager, "OptimizerApplicationChannelDefaultImportance", "OptimizerApplicationChannel", false);
            // Reached when the remote push_reminder value equals follow_system; the fallback of
            // mute sends control to the final branch instead.
            builder = new NotificationCompat.Builder(context, "OptimizerApplicationChannelDefaultImportance");
            builder.setGroup(group);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                createChannel(notificationManager, "OptimizerApplicationChannelDefaultImportance", "OptimizerApplicationChannel", false);
            builder = new NotificationCompat.Builder(context, "OptimizerApplicationChannelDefaultImportance");
            builder.setGroup(group);
            // Unlike the other branches, no defaults (sound, vibration) are set here.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        return builder;
    }

    /**
     * Exceptions are printed and swallowed, so buildNotification still returns its builder.
     */
    private static void createChannel(NotificationManager notificationManager, String channelId, String channelName, boolean highImportance)
    {
        try
        {
            // Both channels share the same visible name; only their id and importance differ.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, highImportance ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
