package com.ralrilin.privacy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public final class NotificationChannelHelper
{
    public static cf.c buildNotification(Context context, String s)
    {
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService("notification");
        ((ForegroundAppDetector.ChannelConfigHolder) null).init();
        cf.c builder;
        if(NotificationEnabledChecker.isHeadsUpEnabled(ForegroundAppDetector.getInstance()))
        {
            // Channels exist only from API 26; creating an existing channel again is allowed.
            if(Build.VERSION.SDK_INT >= 26)
                createChannel(notificationmanager, "OptimizerApplicationChannelHighImportance", "OptimizerApplicationChannel", true);
            builder = new cf.c(context, "OptimizerApplicationChannelHighImportance");
            builder.s = s;
            builder.a();
            builder.j = 1;
            if(Build.VERSION.SDK_INT >= 21)
            {
                TopicEventLogger.logEvent("notification_launcher_pop_up");
                EventTracker.logEvent("notification_launcher_pop_up");
            }
        } else
        if(TextUtils.equals(TopicConfig.getString("topic-1536910516123-679", "push_reminder", "mute"), "follow_system"))
        {
            if(Build.VERSION.SDK_INT >= 26)
                createChannel(notificationmanager, "OptimizerApplicationChannelDefaultImportance", "OptimizerApplicationChannel", false);
            builder = new cf.c(context, "OptimizerApplicationChannelDefaultImportance");
            builder.s = s;
            builder.a();
            builder.j = 0;
        } else
        {
            if(Build.VERSION.SDK_INT >= 26)
                createChannel(notificationmanager, "OptimizerApplicationChannelDefaultImportance", "OptimizerApplicationChannel", false);
            builder = new cf.c(context, "OptimizerApplicationChannelDefaultImportance");
            builder.s = s;
            // Unlike the other branches, a() is not called here.
            builder.j = 0;
        }
        return builder;
    }

    private static void createChannel(NotificationManager notificationmanager, String channelId, String channelName, boolean highImportance)
    {
        try
        {
            // Importance 4 is IMPORTANCE_HIGH and 3 is IMPORTANCE_DEFAULT.
            notificationmanager.createNotificationChannel(new NotificationChannel(channelId, channelName, highImportance ? 4 : 3));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
