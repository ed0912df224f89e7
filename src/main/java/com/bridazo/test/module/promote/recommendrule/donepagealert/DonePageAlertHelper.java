package com.bridazo.test.module.promote.recommendrule.donepagealert;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * Counts the done pages the user has seen. The done-page alert is offered on the count its
 * config names (DonePageAlertPlacementActivity.launchIfAvailable); the back-to-main placement
 * keeps a count of its own.
 */
public final class DonePageAlertHelper {
    static final String PREF_KEY_ENTER_DONE_PAGE_COUNT = "PREF_KEY_ENTER_DONE_PAGE_COUNT";

    private DonePageAlertHelper() {
    }

    public static void onDonePageViewed() {
        increment("optimizer_done_page_alert_placement");
    }

    static int increment(String fileName) {
        PreferenceStore store = PreferenceStore.get(HSApplication.getContext(), fileName);
        int count = store.getInt(PREF_KEY_ENTER_DONE_PAGE_COUNT, 0) + 1;
        store.putInt(PREF_KEY_ENTER_DONE_PAGE_COUNT, count);
        return count;
    }

    /** The back-to-main placement's count of done pages. */
    public static final class DonePageAlertPlacement {
        private DonePageAlertPlacement() {
        }

        public static void onDonePageViewed() {
            increment("optimizer_done_back_main_placement");
        }
    }
}
