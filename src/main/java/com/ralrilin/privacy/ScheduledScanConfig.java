/*
 * Reads the remote-config switch that turns the scheduled scan feature on or off.
 */
package com.ralrilin.privacy;

public final class ScheduledScanConfig {
    public static boolean isScheduledScanEnabled() {
        return RemoteConfig.getBoolean("Application", "Modules", "Security", "ScheduledScan", "IfOpen");
    }
}
