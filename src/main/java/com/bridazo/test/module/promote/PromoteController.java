package com.bridazo.test.module.promote;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

/**
 * Keeps how often the outside-the-app promote-ad page was shown and when it was shown last.
 */
public final class PromoteController {
    static final String PREF_FILE = "optimizer_promote";
    static final String PREF_KEY_SHOWN_COUNT = "PREF_KEY_PROMOTE_PAGE_SHOWN_COUNT";
    static final String PREF_KEY_LAST_SHOWN_TIME = "PREF_KEY_PROMOTE_PAGE_LAST_SHOWN_TIME";

    private static final PromoteController INSTANCE = new PromoteController();

    private PromoteController() {
    }

    public static PromoteController getInstance() {
        return INSTANCE;
    }

    public void onPromotePageShown() {
        PreferenceStore store = PreferenceStore.get(AppContext.getContext(), PREF_FILE);
        store.putInt(PREF_KEY_SHOWN_COUNT, store.getInt(PREF_KEY_SHOWN_COUNT, 0) + 1);
        store.putLong(PREF_KEY_LAST_SHOWN_TIME, System.currentTimeMillis());
    }
}
