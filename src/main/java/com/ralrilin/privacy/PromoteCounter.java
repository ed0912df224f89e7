/*
 * Reads the stored promotion count from the call-idle store, zero if none.
 */
package com.ralrilin.privacy;

public final class PromoteCounter {
    public static int getPromoteCount() {
        return PreferenceStore.getInstance(AppContext.getContext(), "optimizer_call_idle").getInt("PREF_KEY_PROMOTE_COUNT", 0);
    }
}
