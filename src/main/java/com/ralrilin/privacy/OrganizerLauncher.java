/*
 * Runs the notification organizer activation and keeps the shared counters in the
 * optimizer_notification_organizer_content store. Cards call launchOrganizer on a click and
 * recordPromotion when a card is built, and OrganizerContentRule reads both counters back to limit
 * future promotion. If the feature is not yet enabled, activation sends the user to the system
 * notification-access screen and polls on the main looper until access is granted or the attempts
 * run out.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import net.vallara.autopilot.AutopilotEvents;

public final class OrganizerLauncher {
    /**
     * The consumer may be null. When it is not, it receives NotificationOrganizer on both paths,
     * and on the permission path it does so before access is actually granted.
     */
    public static void launchOrganizer(final StringConsumer consumer, final String contentName) {
        // The activated flag is set before the enabled check, so it is set even if the user never
        // grants access.
        NotificationRecords.setActivated(true);

        boolean enabled = NotificationUtils.isFeatureEnabled();
        if (enabled) {
            Intent intent = new Intent(AppContext.getContext(), OrganizerBlockedActivity.class);
            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                    contentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppContext.getContext().startActivity(intent);

            // The click counter is raised only after the organizer has been opened;
            // OrganizerContentRule compares it with ClickCountLimit.
            PreferenceStore mPrefs = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
            int clickedCount = mPrefs.getInt("ORGANIZER_CLICKED_COUNT", 0);
            mPrefs.putInt("ORGANIZER_CLICKED_COUNT", clickedCount + 1);
            if (consumer != null) {
                consumer.accept("NotificationOrganizer");
            }
            EventTracker.logEventWithParams("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", contentName});
            AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
        } else {
            // The handler is bound to the main looper, so polling runs on the UI thread no matter
            // which thread called this method.
            final Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array lets the anonymous Runnable increment a counter that the
            // enclosing final local could not hold.
            final int[] num = new int[]{0};
            // Polls every 2 seconds, up to 60 times, until notification access is granted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The first run happens 2 s after the call with num at 1. It reposts while num
                    // is below 60, so the 60th check, about 120 s in, is the last.
                    num[0]++;
                    boolean enabled = NotificationListenerUtils.isNotificationListenerEnabled(AppContext.getContext());
                    if (enabled) {
                        // On success the guide overlay and the redirect screen are closed and the
                        // settings package leaves the ignored list again, before the organizer
                        // opens.
                        OverlayManager.getInstance().dismiss();

                        String pkgName = "com.android.settings";
                        AppLockManager.removeIgnoredPackage(pkgName);
                        RedirectActivity.closeActivity();
                        Intent intent = new Intent(AppContext.getContext(), OrganizerBlockedActivity.class);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME",
                                contentName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppContext.getContext().startActivity(intent);

                        EventTracker.logEventWithParams("NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", contentName});

                        AutopilotEvents.logTopicEvent("topic-1529906157749-350", "organizer_all_activation");
                    } else {
                        // Unlike the enabled branch, success here neither increments the click
                        // counter nor calls the consumer, because both already happened when
                        // polling started.
                        if (num[0] < 60) {
                            handler.postDelayed(this, 2000);
                        } else {
                            // When attempts run out, only the ignored-package entry is undone; the
                            // overlay is left showing.
                            String pkgName = "com.android.settings";
                            AppLockManager.removeIgnoredPackage(pkgName);
                        }
                    }
                }
            }, 2000);

            // The settings package is added to AppLockManager's ignored list for the length of the
            // wait; each way the poller ends removes it again.
            String pkgName = "com.android.settings";
            AppLockManager.addIgnoredPackage(pkgName);
            RedirectActivity.openNotificationAccess();
            EventTracker.logEventWithParams("NotiOrganizer_AuthorizedPageViewed",
                    new String[]{"Entrance", contentName});

            // The overlay message is built by inserting the app name string c4 into the v0 format
            // string.
            String appName = AppContext.getContext().getString(R.string.c4);
            String message = AppContext.getContext().getString(R.string.v0, appName);
            OverlayManager.getInstance().showFloatingWindow(AppContext.getContext(),
                    message, OverlayView.VIEW_TYPE_OVERLAY);

            // The click is counted as soon as the user is sent to the permission screen, whether
            // or not access is granted.
            PreferenceStore mPrefs = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
            int clickedCount = mPrefs.getInt("ORGANIZER_CLICKED_COUNT", 0);
            mPrefs.putInt("ORGANIZER_CLICKED_COUNT", clickedCount + 1);
            if (consumer != null) {
                consumer.accept("NotificationOrganizer");
            }
        }
    }

    /**
     * Called every time a promotion card or page is produced; it raises the shown count and stamps
     * the current time, which feed the display-limit and interval checks in OrganizerContentRule.
     */
    public static void recordPromotion(String placementName) {
        PreferenceStore mPrefs = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_notification_organizer_content");
        int hasPromotedCount = mPrefs.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        mPrefs.putInt("ORGANIZER_HAS_PROMOTED_COUNT", hasPromotedCount + 1);
        mPrefs.putLong("ORGANIZER_LAST_PROMOTED_TIME", System.currentTimeMillis());

        EventTracker.logEventWithParams("Content_Viewed",
                new String[]{"Placement_Content", placementName + "_NotificationOrganizer"});
    }
}
