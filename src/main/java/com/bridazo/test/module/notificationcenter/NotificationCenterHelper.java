package com.bridazo.test.module.notificationcenter;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * Shared helpers of the notification center's pages.
 */
public class NotificationCenterHelper {
    /** A tab's unread count as its badge shows it: up to 99, then "99+". */
    public static String formatCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /** Counts one time the page sent the user to grant notification access. */
    public static void recordPromptShown() {
        PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_notification_center_activity");
        prefs.putInt("PREF_KEY_ACCESS_PROMPT_COUNT", prefs.getInt("PREF_KEY_ACCESS_PROMPT_COUNT", 0) + 1);
    }
}
