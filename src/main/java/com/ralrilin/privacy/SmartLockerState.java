/*
 * Reads two smart-locker flags from the "optimizer_smart_locker_upgrade" preferences in the app
 * context.
 */
package com.ralrilin.privacy;

public final class SmartLockerState {

    public static boolean isUpgradedFromOldLocker() {
        // A missing key counts as upgraded, since the default is true.
        return PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_smart_locker_upgrade").getBoolean("PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER", true);
    }

    public static boolean isForcedOpen() {
        String state = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_smart_locker_upgrade").getString("PREF_KEY_SMART_LOCKER_FORCE_STATE", "");
        // Only the exact string "open" is true; a missing key reads as an empty string and gives
        // false.
        return "open".equals(state);
    }
}
