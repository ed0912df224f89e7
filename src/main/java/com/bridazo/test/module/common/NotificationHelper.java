package com.bridazo.test.module.common;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

/** Records the taps on the app's system notifications. */
public final class NotificationHelper {
    /** Counts one more tap on a system notification and keeps when it was. */
    public static void recordNotificationClicked() {
        PreferenceStore store = PreferenceStore.getInstance(AppContext.getContext(), "notification_system");
        store.putInt("PREF_KEY_CLICKED_COUNT", store.getInt("PREF_KEY_CLICKED_COUNT", 0) + 1);
        store.putLong("PREF_KEY_LAST_CLICKED_TIME", System.currentTimeMillis());
    }
}
