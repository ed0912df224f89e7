/*
 * Maps a compatibility notification description onto the platform Notification.Builder. The static
 * addAction converts an action holder into a platform action with its remote inputs and a copied
 * extras Bundle. Builder fills the platform builder in its constructor. In build it hands over its
 * extras, swaps in the custom views, and may strip sound and vibration according to
 * groupAlertBehavior.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

final class NotificationCompatHelper {
    /**
     * Icon, title and intent seed the platform action; remote inputs are attached one at a time,
     * and a null list attaches none.
     */
    public static void addAction(Notification.Builder b, NotificationCompat2.NotificationExtender act) {
        Notification.Action.Builder builder = new Notification.Action.Builder(act.getIcon(), act.getTitle(), act.getActionIntent());
        if (act.getRemoteInputs() != null) {
            RemoteInput[] remoteInputs = RemoteInputHelper.toRemoteInputArray(act.getRemoteInputs());
            for (RemoteInput remoteInput : remoteInputs) {
                builder.addRemoteInput(remoteInput);
            }
        }
        Bundle extras;
        // Writing into a copy keeps the generated-replies flag out of the action's own Bundle; a
        // null source starts from an empty one.
        if (act.getExtras() != null) {
            extras = new Bundle(act.getExtras());
        } else {
            extras = new Bundle();
        }
        extras.putBoolean("android.support.allowGeneratedReplies", act.getAllowGeneratedReplies());
        builder.addExtras(extras);
        b.addAction(builder.build());
    }

    public static final class Builder implements NotificationBuilder, NotificationBuilderExtender {
        private Notification.Builder mBuilder;
        private RemoteViews mContentView;
        private RemoteViews mBigContentView;
        private Bundle mExtras;
        private int mGroupAlertBehavior;

        public Builder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority, CharSequence subText, boolean localOnly, ArrayList<String> people, Bundle extras, String group, boolean groupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView, int groupAlertBehavior) {
            // Flag bits of n feed the matching setters. For example, flags 18 (16 + 2) gives an
            // ongoing, auto-cancelling notification, and with bit 8 unset alert-once stays off.
            this.mBuilder = new Notification.Builder(context).setWhen(n.when).setShowWhen(showWhen).setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView).setTicker(n.tickerText, tickerView).setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate).setLights(n.ledARGB, n.ledOnMS, n.ledOffMS).setOngoing((n.flags & 2) != 0).setOnlyAlertOnce((n.flags & 8) != 0).setAutoCancel((n.flags & 16) != 0).setDefaults(n.defaults).setContentTitle(contentTitle).setContentText(contentText).setSubText(subText).setContentInfo(contentInfo).setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent).setFullScreenIntent(fullScreenIntent, (n.flags & 128) != 0).setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer).setPriority(priority).setProgress(progressMax, progress, progressIndeterminate).setLocalOnly(localOnly).setGroup(group).setGroupSummary(groupSummary).setSortKey(sortKey);
            this.mExtras = new Bundle();
            if (extras != null) {
                this.mExtras.putAll(extras);
            }
            // A null or empty people list adds no android.people entry and leaves any copied one
            // in place.
            if (people != null && !people.isEmpty()) {
                this.mExtras.putStringArray("android.people", people.toArray(new String[people.size()]));
            }
            this.mContentView = contentView;
            this.mBigContentView = bigContentView;
            this.mGroupAlertBehavior = groupAlertBehavior;
        }

        private static void stripSoundAndVibration(Notification n) {
            n.sound = null;
            n.vibrate = null;
            // -2 and -3 have every bit set but 1 and every bit but 2, so these two steps clear
            // bits 1 and 2 of defaults.
            n.defaults &= -2;
            n.defaults &= -3;
        }

        @Override
        public final Notification.Builder getBuilder() {
            return this.mBuilder;
        }

        @Override
        public final void addAction(NotificationCompat2.NotificationExtender action) {
            NotificationCompatHelper.addAction(this.mBuilder, action);
        }

        @Override
        public final Notification build() {
            // The extras reach the platform builder only here; afterwards the custom views
            // overwrite the built ones, but only when they are non-null.
            this.mBuilder.setExtras(this.mExtras);
            Notification notif = this.mBuilder.build();
            if (this.mContentView != null) {
                notif.contentView = this.mContentView;
            }
            if (this.mBigContentView != null) {
                notif.bigContentView = this.mBigContentView;
            }
            // Mode 0 skips stripping. With a group set, mode 2 strips when flag bit 512 is set and
            // mode 1 strips when it is clear; without a group nothing is stripped. Example: a
            // grouped notification with flags 512 under mode 1 keeps its sound.
            if (this.mGroupAlertBehavior != 0) {
                if (!(notif.getGroup() == null || (notif.flags & 512) == 0 || this.mGroupAlertBehavior != 2)) {
                    stripSoundAndVibration(notif);
                }
                if (!(notif.getGroup() == null || (notif.flags & 512) != 0 || this.mGroupAlertBehavior != 1)) {
                    stripSoundAndVibration(notif);
                }
            }
            return notif;
        }
    }
}
