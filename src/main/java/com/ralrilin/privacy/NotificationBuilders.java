/*
 * Builds a platform Notification from a template Notification plus separate values, then patches
 * in custom views and group alert silencing. The constructor fills a Notification.Builder at once,
 * and actions can be added through addAction or getBuilder. build attaches the extras, swaps in
 * any custom content, big or heads-up views, and clears sound and vibration when the group alert
 * behavior asks for it.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;

final class NotificationBuilders {
  public static final class NotificationBuilderWrapper implements NotificationBuilder, NotificationBuilderExtender {
    /**
     * The live builder; getBuilder exposes it, so changes made there show up in build.
     */
    private Notification.Builder builder;
    private Bundle extras;
    private RemoteViews contentView;
    private RemoteViews bigContentView;
    /**
     * 0 leaves alerts alone; 1 silences grouped non-summary notifications and 2 silences group
     * summaries, applied in build.
     */
    private int mGroupAlertBehavior;
    private RemoteViews mHeadsUpContentView;

    public NotificationBuilderWrapper(Context context, Notification notification, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean usesChronometer, int priority, CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras, int color, int visibility, Notification publicVersion, String groupKey, boolean groupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView, int groupAlertBehavior) {
      // Flag bits 2, 8, 16 and 128 are Notification.FLAG_ONGOING_EVENT, FLAG_ONLY_ALERT_ONCE,
      // FLAG_AUTO_CANCEL and FLAG_HIGH_PRIORITY, read from the template's flags into builder
      // settings.
      this.builder = new Notification.Builder(context).setWhen(notification.when).setShowWhen(showWhen).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, tickerView).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setSubText(subText).setContentInfo(contentInfo).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(fullScreenIntent, (notification.flags & 128) != 0).setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(usesChronometer).setPriority(priority).setProgress(progressMax, progress, progressIndeterminate).setLocalOnly(localOnly).setGroup(groupKey).setGroupSummary(groupSummary).setSortKey(sortKey).setCategory(category).setColor(color).setVisibility(visibility).setPublicVersion(publicVersion);
      // The caller's extras are copied into a new Bundle, so a null argument leaves it empty and
      // later puts to the caller's Bundle are not seen.
      this.extras = new Bundle();
      if (extras != null) {
        this.extras.putAll(extras);
      }
      // people must not be null; an empty list adds no person.
      Iterator it = people.iterator();
      while (it.hasNext()) {
        this.builder.addPerson((String) it.next());
      }
      this.contentView = contentView;
      this.bigContentView = bigContentView;
      this.mHeadsUpContentView = headsUpContentView;
      this.mGroupAlertBehavior = groupAlertBehavior;
    }

    /**
     * -2 and -3 clear bits 1 and 2 of defaults, Notification.DEFAULT_SOUND and DEFAULT_VIBRATE, so
     * the defaults cannot bring the sound or vibration back.
     */
    private static void removeSoundAndVibration(Notification notification) {
      notification.sound = null;
      notification.vibrate = null;
      notification.defaults &= -2;
      notification.defaults &= -3;
    }

    @Override
    public final void addAction(NotificationCompat2.NotificationExtender action) {
      NotificationCompatHelper.addAction(this.builder, action);
    }

    @Override
    public final Notification build() {
      this.builder.setExtras(this.extras);
      Notification build = this.builder.build();
      // Custom views replace those from the template only when non-null.
      if (this.contentView != null) {
        build.contentView = this.contentView;
      }
      if (this.bigContentView != null) {
        build.bigContentView = this.bigContentView;
      }
      if (this.mHeadsUpContentView != null) {
        build.headsUpContentView = this.mHeadsUpContentView;
      }
      // Silence grouped notifications whose summary/child role does not match the alert behavior.
      if (this.mGroupAlertBehavior != 0) {
        // Example: behavior 2 on a notification with a group and flag 512 (FLAG_GROUP_SUMMARY) is
        // silenced, and behavior 1 silences a grouped one without 512. A notification with no
        // group returns untouched.
        if (!((build.getGroup() == null || (build.flags & 512) == 0 || this.mGroupAlertBehavior != 2) ? false : true)) {
          if (!((build.getGroup() == null || (build.flags & 512) != 0 || this.mGroupAlertBehavior != 1) ? false : true)) {
            return build;
          }
        }
        removeSoundAndVibration(build);
      }
      return build;
    }

    @Override
    public final Notification.Builder getBuilder() {
      return this.builder;
    }
  }
}
