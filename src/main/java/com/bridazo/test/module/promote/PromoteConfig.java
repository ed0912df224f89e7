package com.bridazo.test.module.promote;

import android.util.SparseArray;

import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.RemoteConfig;

/**
 * The promotions' settings: the name each done-page entrance is logged under, whether promotions
 * are on, which promoted features are still worth offering, and the screen measures the promote
 * screens lay out with.
 */
public final class PromoteConfig {
    /** Entrance types the job screens pass to the promote list. */
    public static final SparseArray<String> entranceLabels = new SparseArray<>();

    static {
        entranceLabels.put(0, "MemoryBoost");
        entranceLabels.put(3, "CpuCooler");
        entranceLabels.put(5, "OneTapBoost");
        entranceLabels.put(6, "PowerBoost");
        entranceLabels.put(7, "OneTapPowerBoost");
    }

    private PromoteConfig() {
    }

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "Promote", "Enable");
    }

    /** A promoted feature is worth its card while it is still off. */
    public static boolean isModuleAvailable(int moduleType) {
        return PromoteManager.getItem(moduleType) != null;
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int getStatusBarHeight() {
        return DimenUtils.getStatusBarHeight();
    }

    public static int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DimenUtils.getScreenHeight();
    }
}
