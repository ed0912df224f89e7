/*
 * Supplies WifiSpeedMonitorCard under the key "WiFiSpeedMonitor".
 */
package com.ralrilin.privacy;

public final class WifiSpeedMonitorCardProvider implements CardProvider {

    @Override
    public final String getKey() {
        return "WiFiSpeedMonitor";
    }

    @Override
    public final Card createCard() {
        return new WifiSpeedMonitorCard();
    }

    @Override
    public final boolean shouldShow() {
        // Shown only when remote config enables the feature, the monitor is still off, and
        // SecurityUtil.shouldShow allows this issue type.
        return WifiSpeedMonitorSettings.isFeatureEnabledByConfig() && !WifiSpeedMonitorSettings.isMonitorOpen() && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_WIFI_SPEED_MONITOR");
    }
}
