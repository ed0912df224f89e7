package com.bridazo.test.module.notificationorganizer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.R;

/**
 * Highlight bar of the notification organizer: a status-bar notification that counts the
 * notifications held back and opens the organizer page; the application creates it once in the
 * work process.
 */
public class HighlightBarManager {
    private static final HighlightBarManager INSTANCE = new HighlightBarManager();
    static final int BAR_NOTIFICATION_ID = 17061;

    public boolean isBarShowing;
    public final Handler handler = new Handler(Looper.getMainLooper());

    private HighlightBarManager() {
    }

    public static HighlightBarManager getInstance() {
        return INSTANCE;
    }

    public Runnable createShowBarRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                isBarShowing = true;
                updateBar(true);
            }
        };
    }

    /** Shows the current count on the bar while it is showing; highlight brings it to the front. */
    public void updateBar(boolean highlight) {
        if (!isBarShowing) {
            return;
        }
        Context context = HSApplication.getContext();
        int count = 0;
        Cursor cursor = context.getContentResolver().query(NotificationOrganizerProvider.getBlockedNotificationUri(context), null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("notification_organizer_bar",
                    context.getString(R.string.notification_organizer_bar_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, OrganizerBlockedActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        manager.notify(BAR_NOTIFICATION_ID, new NotificationCompat.Builder(context, "notification_organizer_bar")
                .setSmallIcon(R.drawable.notification_organizer_bar_icon)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_organizer_bar_count, count, count))
                .setOngoing(true)
                .setPriority(highlight ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
