package com.bridazo.test.module.safebox;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

/**
 * Safe box manager of the work process; the application creates it once at start.
 */
public class SafeBoxManager {
    private SafeBoxManager() {
    }

    /** How often the app-launch promote of the safe box has been shown. */
    public static int getLaunchCount() {
        return PreferenceStore.get(AppContext.getContext(), "optimizer_safe_box_content").getInt("PREF_SAFE_BOX_LAUNCE_COUNT", 0);
    }

    public static class Holder {
        private static final SafeBoxManager INSTANCE = new SafeBoxManager();

        public static SafeBoxManager getInstance() {
            return INSTANCE;
        }
    }
}
