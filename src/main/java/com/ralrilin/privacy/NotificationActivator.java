/*
 * Sends the user to enable this app's notification listener access, then waits for it to be
 * granted. If access is already on, startActivation marks it activated, opens the access page and
 * logs at once. Otherwise it opens the system listener settings and starts a static Handler. The
 * handler checks the permission once a second, and the check stops either when it succeeds or when
 * a two-minute stop message cancels the pending retries.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

public final class NotificationActivator {

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that first loads
     * this class. Message 100 is a permission check that reschedules itself every 1000 ms. Message
     * 101 removes any pending 100, which ends the retry loop.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (NotificationListenerUtils.isNotificationListenerEnabled(AppContext.get())) {
                        EventTracker.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
                        EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
                        NotificationRecords.setActivated(true);
                        NotificationUtils.openAccessPage(AppContext.get());
                    } else {
                        // Still not enabled, so check again in one second. This repeats until the
                        // check succeeds or message 101 arrives.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    removeMessages(100);
                    break;
                default:
                    break;
            }
        }
    };

    public static void startActivation(Context context) {
        if (NotificationListenerUtils.isNotificationListenerEnabled(context)) {
            NotificationRecords.setActivated(true);
            NotificationUtils.openAccessPage(context);
            EventTracker.logEventWithParams("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
            EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
        } else {
            Intent intent;
            try {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
                // Skipped if the settings screen could not be started, yet the polling below still
                // begins.
                NotificationUtils.showPermissionNotification();
            } catch (Exception ignore) {
            }
            // Clearing both messages first means repeated calls restart one two-minute window
            // instead of running several loops at once.
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(100, 1000);
            handler.sendEmptyMessageDelayed(101, TimeUnit.MINUTES.toMillis(2));
        }
    }

}
