/*
 * Posts the security report notification for a list of package names, using a custom layout that
 * shows the count and up to three app icons. Tapping it opens SecurityReportActivity with the
 * list; dismissing it fires the broadcast NotificationStore uses to clear its list. Any exception
 * while building or posting is printed and swallowed, so no notification appears in that case.
 */
package com.ralrilin.privacy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getName();
    private static final int[] ICON_IDS = new int[]{
            R.id.aen,
            R.id.aeo,
            R.id.aep,
            R.id.aeq
    };

    public static void showNotification(List<CharSequence> list) {
        try {
            RemoteViews contentView = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.ma);
            contentView.setImageViewBitmap(R.id.aer, BitmapUtils.toBitmap(ColorResolver.getDrawable(AppContext.getContext(), R.mipmap.ic_launcher)));
            // Both plural strings are chosen and formatted with the list size, then joined with no
            // separator.
            contentView.setTextViewText(R.id.aef, AppContext.getContext().getResources().getQuantityString(R.plurals.a, list.size(), list.size())
                    + AppContext.getContext().getResources().getQuantityString(R.plurals.a6, list.size(), list.size()));
            contentView.setTextViewText(R.id.aem, AppContext.getContext().getString(R.string.a2v));

            if (list.size() > 3) {
                // The fourth slot is only shown when there are more than three apps
                contentView.setViewVisibility(ICON_IDS[3], View.VISIBLE);
            }
            // Fills at most the first three slots: five packages give three icons plus the visible
            // fourth slot, two packages fill slots zero and one. Elements must be Strings; any
            // other CharSequence throws at the cast and the catch drops the notification.
            for (int i = 0; i < 3 && i < list.size(); i++) {
                contentView.setViewVisibility(ICON_IDS[i], View.VISIBLE);
                contentView.setImageViewBitmap(ICON_IDS[i], BitmapUtils.toIconBitmap(AppIconLoader.getAppIcon((String) (list.get(i)))));
            }

            Intent intent = new Intent(AppContext.getContext(), SecurityReportActivity.class);
            intent.putCharSequenceArrayListExtra("EXTRA_KEY_APP_LIST", new ArrayList<CharSequence>(list));
            // NEW_TASK is needed to start an activity from outside one; CLEAR_TOP with SINGLE_TOP
            // reuses a report already on top of the task rather than stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_CANCEL_CURRENT drops the earlier pending intent, so the extras always carry the
            // current list.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    AppContext.getContext(),
                    606,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext(), "Security")
                    .setSmallIcon(R.drawable.a20)
                    .setContent(contentView)
                    .setWhen(0L);
            builder.setAutoCancel(true);
            builder.setDeleteIntent(PendingIntent.getBroadcast(AppContext.getContext(), 202, new Intent("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"), 1));
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            if (notification != null) {
                // Assigning replaces every flag the builder set with auto-cancel alone.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id means each call replaces the posted notification instead of adding
                // another.
                notificationManager.notify(17081, notification);
                EventTracker.logEventWithParams("NotiSystem_Send", new String[]{"Type", "Install_SafeApp"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
