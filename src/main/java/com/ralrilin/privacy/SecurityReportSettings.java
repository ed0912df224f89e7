/*
 * Stores the security report notification switch in its own preference file; an unset value reads
 * as true, so notifications stay on until turned off.
 */
package com.ralrilin.privacy;

public final class SecurityReportSettings {
    private static final String PREFERENCE_FILE = "optimizer_security_report";

    private static final String NOTIFICATION_KEY = "PREF_KEY_SETTING_NOTIFICATION_SWITCH";

    public static void setNotificationEnabled(boolean enabled) {
        PreferenceStore.open(AppContext.getContext(), PREFERENCE_FILE)
                .putBoolean(NOTIFICATION_KEY, enabled);
    }

    public static boolean isNotificationEnabled() {
        return PreferenceStore.open(AppContext.getContext(), PREFERENCE_FILE)
                .getBoolean(NOTIFICATION_KEY, true);
    }
}
