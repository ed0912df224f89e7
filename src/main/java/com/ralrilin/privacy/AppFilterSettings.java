package com.ralrilin.privacy;

import com.tormerio.commons.config.HSConfig;

/** Whether the app filters also skip music players, as the config sets it. */
public final class AppFilterSettings {
    private AppFilterSettings() {
    }

    public static boolean isExtraFilterEnabled() {
        return HSConfig.optBoolean(false, "Application", "FilterMusicPlayer");
    }
}
