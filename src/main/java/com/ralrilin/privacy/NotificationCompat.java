package com.ralrilin.privacy;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * The app's notification builder: the support library's builder with its channel id as a field.
 */
public final class NotificationCompat {

    public static class NotificationBuilder extends android.support.v4.app.NotificationCompat.Builder {
        public String channelId;

        public NotificationBuilder(Context context) {
            super(context);
        }

        @Override
        public NotificationBuilder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public NotificationBuilder setContent(RemoteViews views) {
            super.setContent(views);
            return this;
        }

        @Override
        public Notification build() {
            if (channelId != null) {
                setChannelId(channelId);
            }
            return super.build();
        }
    }
}
