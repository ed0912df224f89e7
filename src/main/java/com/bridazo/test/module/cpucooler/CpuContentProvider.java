package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.PreferenceStore;

/** Keeps when the CPU cooler's pages were last seen and whether a cool down was started. */
public final class CpuContentProvider {
    private static final String PREFS = "optimizer_cpu_content";

    private CpuContentProvider() {
    }

    private static PreferenceStore store() {
        return PreferenceStore.getInstance(AppContext.getContext(), PREFS);
    }

    public static void setCoolDownStarted(boolean started) {
        store().putBoolean("PREF_KEY_COOL_DOWN_STARTED", started);
    }

    public static void setLastViewTime(long time) {
        store().putLong("PREF_KEY_LAST_VIEW_TIME", time);
    }

    /** The cool down's result was shown: the started cool down is over. */
    public static void onResultShown() {
        setCoolDownStarted(false);
    }

    public static void onCoolDownDone() {
        setCoolDownStarted(false);
    }
}
