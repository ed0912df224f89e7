package com.bridazo.test.module.notificationcenter.data;

import com.ralrilin.privacy.NotificationRecords;
import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * Whether the notification organizer is on now ({@link NotificationRecords}), and whether it was
 * ever turned on.
 */
public class NotificationCenterProvider {
    public static boolean isOrganizerEnabled() {
        return NotificationRecords.isEnabled();
    }

    public static boolean isOrganizerEverEnabled() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_notification_organizer").getBoolean("PREF_KEY_ORGANIZER_EVER_ENABLED", false);
    }
}
