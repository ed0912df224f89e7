/*
 * Keeps the monitor's on/off flag in the "optimizer_wifi_speed_monitor" preferences, off by
 * default. The feature switch is read from remote config and is also off by default.
 */
package com.ralrilin.privacy;

public final class WifiSpeedMonitorSettings {

    public static void setMonitorOpen(boolean open) {
        // The event is logged on every call with true, even when the monitor was already on;
        // turning it off logs nothing.
        if (open) {
            Analytics2.logEvent("WiFiMonitor_Enabled");
        }
        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_speed_monitor").putBoolean("PREF_KEY_WIFI_SPEED_MONITOR_OPEN", open);
    }

    public static boolean isFeatureEnabledByConfig() {
        return RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "WiFiMonitor", "IfOpen"});
    }

    public static boolean isMonitorOpen() {
        return PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_speed_monitor").getBoolean("PREF_KEY_WIFI_SPEED_MONITOR_OPEN", false);
    }
}
