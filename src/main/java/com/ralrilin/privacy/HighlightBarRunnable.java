/*
 * On the shared executor, this rebuilds the count bar with a drawable background on its root view,
 * posts it under id 17061 and marks the manager as shown. If the record count read at that moment
 * is zero or less, it also schedules updateNotification(false) on the main handler a minute later.
 * That call cancels the bar if the count is still zero. This is the second step of the chain
 * NotificationBarProvider starts, and it runs 500 ms after DelayedBarRunnable has posted its bar.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.List;

final class HighlightBarRunnable implements Runnable {
    final NotificationBarManager manager;

    HighlightBarRunnable(NotificationBarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ThreadManager.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                int count = NotificationRecords.getCount();
                List<String> pkgs = NotificationRecords.getPackageNames();
                RemoteViews views = NotificationBarManager.buildCountView(count, pkgs);
                views.setInt(R.id.a3r, "setBackgroundResource", R.drawable.o9);
                try {
                    NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = NotificationBarManager.buildNotification(views, null);
                    if (notification != null && manager != null) {
                        manager.notify(17061, notification);
                        HighlightBarRunnable.this.manager.isNotificationShown = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count was read before posting, so a zero count means the bar was just drawn
                // with its count-zero layout; the later refresh takes it down or redraws it from
                // fresh records.
                if (count <= 0) {
                    HighlightBarRunnable.this.manager.handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            HighlightBarRunnable.this.manager.updateNotification(false);
                        }
                    }, 60000L);
                }
            }
        });
    }
}
