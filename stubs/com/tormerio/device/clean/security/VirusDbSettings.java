// Stand-in for the security library's virus database settings (the library is not served):
// whether the engine updates its virus database on its own.
package com.tormerio.device.clean.security;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

public final class VirusDbSettings {
    private static final String PREFS = "security_virus_db";

    public static boolean isAutoUpdate() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("auto_update", true);
    }

    public static void setAutoUpdate(boolean autoUpdate) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean("auto_update", autoUpdate).apply();
    }
}
