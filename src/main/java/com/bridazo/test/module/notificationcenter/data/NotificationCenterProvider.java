package com.bridazo.test.module.notificationcenter.data;

import android.os.Bundle;

import com.bridazo.test.module.notificationorganizer.data.NotificationData;
import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.ralrilin.privacy.NotificationRecords;
import com.ralrilin.privacy.NotificationStore;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.ContentProviderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the notification organizer is on now ({@link NotificationRecords}), and whether it was
 * ever turned on. The notification center's two tabs read the organizer's data: junk
 * notifications are the ones the organizer holds back ({@link NotificationOrganizerProvider}),
 * private messages the ones {@link NotificationRecords} keeps; a tab's unread count is what came
 * in after the tab was last looked at.
 */
public class NotificationCenterProvider {
    private static final String PREFS = "optimizer_notification_center_activity";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), PREFS);
    }

    public static boolean isOrganizerEnabled() {
        return NotificationRecords.isEnabled();
    }

    public static boolean isOrganizerEverEnabled() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_notification_organizer").getBoolean("PREF_KEY_ORGANIZER_EVER_ENABLED", false);
    }

    public static boolean isNotificationCenterEnabled() {
        return isOrganizerEnabled();
    }

    public static boolean isJunkNotificationEnabled() {
        return isOrganizerEnabled();
    }

    /** Private messages are on once the settings have left at least one private app. */
    public static boolean isPrivateMessageEnabled() {
        return prefs().getBoolean("PREF_KEY_HAS_PRIVATE_APPS", false);
    }

    public static void setHasPrivateApps(boolean hasPrivateApps) {
        prefs().putBoolean("PREF_KEY_HAS_PRIVATE_APPS", hasPrivateApps);
    }

    public static boolean isPrivateMessageAppSelected() {
        return !getPrivateApps().isEmpty();
    }

    /** The apps whose notifications are private messages (the private message list's apps, which the organizer service keeps). */
    public static List<String> getPrivateApps() {
        return NotificationStore.getSelectedPackageNames();
    }

    public static void setPrivateApps(List<String> apps) {
        NotificationStore.setSelectedPackageNames(new ArrayList<>(apps));
    }

    /** The apps whose notifications the organizer leaves alone. */
    public static List<String> getUnblockedApps() {
        Bundle bundle = ContentProviderHelper.call(NotificationOrganizerProvider.getOrganizerUri(HSApplication.getContext()), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        List<String> apps = bundle == null ? null : bundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        return apps == null ? new ArrayList<String>() : apps;
    }

    /** Unblocked: the organizer leaves the app's notifications alone; else it holds them back. */
    public static void setUnblocked(String packageName, boolean unblocked) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_APP_PACKAGE_NAME", packageName);
        ContentProviderHelper.call(NotificationOrganizerProvider.getOrganizerUri(HSApplication.getContext()),
                unblocked ? "METHOD_ADD_APP_TO_UNBLOCK_LIST" : "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST", null, extras);
    }

    public static int getNotificationCount() {
        return NotificationRecords.getNotificationCount();
    }

    public static int getJunkUnreadCount() {
        long seen = prefs().getLong("PREF_KEY_JUNK_SEEN_TIME", 0L);
        int count = 0;
        for (NotificationData data : NotificationOrganizerProvider.loadNotifications(true)) {
            if (data.postTime > seen) {
                count++;
            }
        }
        return count;
    }

    public static int getPrivateUnreadCount() {
        long seen = prefs().getLong("PREF_KEY_PRIVATE_SEEN_TIME", 0L);
        int count = 0;
        for (NotificationInfo info : NotificationRecords.getPrivateMessages()) {
            if (info.postTime > seen) {
                count++;
            }
        }
        return count;
    }

    public static void clearJunkUnreadCount() {
        prefs().putLong("PREF_KEY_JUNK_SEEN_TIME", System.currentTimeMillis());
    }

    public static void clearPrivateUnreadCount() {
        prefs().putLong("PREF_KEY_PRIVATE_SEEN_TIME", System.currentTimeMillis());
    }

    /** The settings guide shows until the center has been opened once. */
    public static boolean shouldShowSettingGuide() {
        return !prefs().getBoolean("PREF_KEY_NOTIFICATION_CENTER_VISITED", false);
    }

    public static void markNotificationCenterVisited() {
        prefs().putBoolean("PREF_KEY_NOTIFICATION_CENTER_VISITED", true);
    }

    /** While the center is in the background the organizer page counts as paused too. */
    public static void setActivityPaused(boolean paused) {
        NotificationOrganizerProvider.setPaused(paused);
    }
}
