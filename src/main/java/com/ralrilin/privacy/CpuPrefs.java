package com.ralrilin.privacy;

import android.content.Context;

/**
 * The CPU cooler page's stored counts and flags, and the colour and line that tell the CPU's state.
 */
public final class CpuPrefs {
    /** From this many degrees Celsius the CPU counts as hot, and from the lower one as warm. */
    static final float HOT_TEMPERATURE = 45f;
    static final float WARM_TEMPERATURE = 38f;

    private CpuPrefs() {
    }

    public static PreferenceStore getInstance() {
        return PreferenceStore.getInstance(AppContext.getContext(), CpuCoolerManager.PREFS);
    }

    /** Red when hot, orange when warm, green otherwise. */
    public static int getCpuColor() {
        float temperature = CpuCoolerManager.getCpuTemperature();
        int color = temperature >= HOT_TEMPERATURE ? R.color.hk : temperature >= WARM_TEMPERATURE ? R.color.hq : R.color.ht;
        return AppContext.getContext().getResources().getColor(color);
    }

    /** How many apps the last scan found heating the CPU. */
    public static String getUsageText(Context context) {
        int count = CpuCoolerManager.getInstance().appMemories.size();
        return context.getResources().getQuantityString(R.plurals.cpu_heating_apps, count, count);
    }
}
