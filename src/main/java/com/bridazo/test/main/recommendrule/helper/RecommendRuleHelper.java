package com.bridazo.test.main.recommendrule.helper;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * Keeps the facts the recommend rules decide on: how many done pages were seen and when the
 * last one was, for the full-page rules and, apart, for the card rules.
 */
public final class RecommendRuleHelper {
    static final String PREF_FILE = "optimizer_recommend_rule";

    private RecommendRuleHelper() {
    }

    public static void onDonePageViewed() {
        record("PREF_KEY_DONE_PAGE_VIEWED_");
    }

    public static int getDonePageViewedCount() {
        return PreferenceStore.get(HSApplication.getContext(), PREF_FILE).getInt("PREF_KEY_DONE_PAGE_VIEWED_COUNT", 0);
    }

    static void record(String prefix) {
        PreferenceStore store = PreferenceStore.get(HSApplication.getContext(), PREF_FILE);
        store.putInt(prefix + "COUNT", store.getInt(prefix + "COUNT", 0) + 1);
        store.putLong(prefix + "TIME", System.currentTimeMillis());
    }

    /** The card rules' own record of viewed done pages. */
    public static final class RecommendRuleSubHelper {
        private RecommendRuleSubHelper() {
        }

        public static void onDonePageViewed() {
            record("PREF_KEY_CARD_DONE_PAGE_VIEWED_");
        }
    }
}
