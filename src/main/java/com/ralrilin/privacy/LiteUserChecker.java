package com.ralrilin.privacy;

public final class LiteUserChecker {
    /**
     * Reads a stored boolean flag from a named preferences store, defaulting to false.
     */
    public static boolean isLiteUser() {
        return PreferenceStore.getPreferences(AppContext.get(), "optimizer_pp_lite").getBoolean("PREF_KEY_IS_LITE_USER", false);
    }
}
