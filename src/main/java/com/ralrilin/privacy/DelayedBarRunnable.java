/*
 * When run on the handler, this hands work to the shared executor. That work rebuilds the count
 * bar from NotificationRecords, gives the bar's root view a colour background, posts it under
 * notification id 17061 and marks the manager as shown. It then schedules the next runnable on the
 * manager's handler 500 ms later. NotificationBarProvider puts it ahead of HighlightBarRunnable,
 * so this colour-background bar appears before the drawable-background one.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.List;

final class DelayedBarRunnable implements Runnable {
    final NotificationBarManager manager;
    final Runnable next;

    DelayedBarRunnable(NotificationBarManager manager, Runnable next) {
        this.manager = manager;
        this.next = next;
    }

    @Override
    public final void run() {
        ThreadManager.getInstance().executor.execute(new Runnable() {
            @Override
            public final void run() {
                int count = NotificationRecords.getCount();
                List<String> pkgs = NotificationRecords.getPackageNames();
                RemoteViews rv = NotificationBarManager.buildCountView(count, pkgs);
                // A colour resource is used here, while HighlightBarRunnable sets a drawable, so
                // the two steps of the chain give the bar two different looks in turn.
                rv.setInt(R.id.a3r, "setBackgroundResource", R.color.cj);
                try {
                    NotificationManager m = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification n = NotificationBarManager.buildNotification(rv, null);
                    if (n != null && m != null) {
                        m.notify(17061, n);
                        DelayedBarRunnable.this.manager.isNotificationShown = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is scheduled outside the try, so the chain moves on to the next runnable
                // even when building or posting the notification threw.
                DelayedBarRunnable.this.manager.handler.postDelayed(DelayedBarRunnable.this.next, 500L);
            }
        });
    }
}
