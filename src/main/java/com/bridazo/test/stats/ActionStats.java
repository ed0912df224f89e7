package com.bridazo.test.stats;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

/** Counts the user's actions on the app's prompts, by action type, with the time of the last one. */
public class ActionStats {

    private static final String FILE = "optimizer_action_stats";

    public static void record(int actionType) {
        PreferenceStore store = PreferenceStore.getInstance(AppContext.getContext(), FILE);
        store.putInt("PREF_KEY_ACTION_COUNT_" + actionType, store.getInt("PREF_KEY_ACTION_COUNT_" + actionType, 0) + 1);
        store.putLong("PREF_KEY_ACTION_LAST_TIME_" + actionType, System.currentTimeMillis());
    }

    public static void recordAction(int actionType) {
        record(actionType);
    }
}
