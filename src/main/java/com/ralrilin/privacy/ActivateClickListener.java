/*
 * Runs when the guide's activate button is tapped. It marks the organizer activated. If listener
 * access is already on, it opens the blocked-notifications screen right away. Otherwise it sends
 * the user to the system notification-access settings and starts the activity handler's polling
 * for the grant. Either way it logs a click event whose form depends on the entrance type.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

class ActivateClickListener implements View.OnClickListener {
    final GuideActivity activity;
    final String entranceType;

    ActivateClickListener(GuideActivity activity, String entranceType) {
        this.activity = activity;
        this.entranceType = entranceType;
    }

    @Override
    public void onClick(View v) {
        NotificationRecords.setActivated(true);
        // Access is already granted, so no trip to settings is needed and the guide closes itself.
        if (NotificationListenerUtils.isNotificationListenerEnabled(activity)) {
            activity.startActivity(new Intent(activity, OrganizerBlockedActivity.class));
            activity.finish();

            Analytics2.logEventWithParams("NotiOrganizer_ActivateSuccessfully",
                    new String[]{"Entrance", "SideBar"});
            EventTracker.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
        } else {
            // Lets the settings app through the app lock for now; accessGranted tells onDestroy to
            // undo this.
            AppLockSettings.addTempUnlockPackage("com.android.settings");
            activity.accessGranted = true;
            try {
                // If the settings screen fails to open, the failure is swallowed, so the
                // notification and polling below still run.
                activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } catch (Exception ignored) {
            }
            NotificationUtils.showPermissionNotification();

            // Earlier polls are cleared first, so repeated taps never stack them: message 100
            // first fires after 1000 ms and message 101 ends polling after 120 * 1000 = 120000 ms.
            activity.handler.removeMessages(100);
            activity.handler.removeMessages(101);
            activity.handler.sendEmptyMessageDelayed(100, 1000);
            activity.handler.sendEmptyMessageDelayed(101, 120 * 1000);
        }
        // A null or empty entrance type logs the plain event; any other value goes into the event
        // parameters.
        if (TextUtils.isEmpty(entranceType)) {
            Analytics2.logEvent("Noti_Guide_Activate_Clicked");
        } else {
            Analytics2.logEventWithParams("DoneFullPage_Clicked",
                    new String[]{"Entrance", entranceType, "Content", "AnimNotification"});
        }
    }
}
