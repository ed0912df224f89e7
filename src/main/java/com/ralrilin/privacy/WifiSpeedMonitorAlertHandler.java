/*
 * Decides whether the WiFi speed monitor alert may show and reports the answer once through the
 * callback. The gates run in order: user consent, the remote config flag, the stored monitor flag,
 * the daily display limit, then user presence. When all of them pass but the user is not present,
 * the answer is false, and a dynamic content entry is registered with or unregistered from
 * UserPresentProvider instead. cancel opens WifiSpeedMonitorActivity.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bridazo.test.module.wifi.wifispeedmonitor.WiFiSpeedMonitorAlertDynamicContent;

public final class WifiSpeedMonitorAlertHandler implements WifiSwitchChecker {

    @Override
    public final String getKey() {
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public final void check(WifiSwitchChecker.ResultCallback callback, boolean isUserAgreed) {
        boolean should;
        if (!isUserAgreed) {
            should = false;
        } else {
            boolean canShow;
            if (!WifiSpeedMonitorSettings.isFeatureEnabledByConfig()) {
                canShow = false;
            } else if (!WifiSpeedMonitorSettings.isMonitorOpen()) {
                canShow = false;
            } else {
                PreferenceStore pref = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_speed_monitor");
                // The limit defaults to 2 when the remote value is missing.
                int displayCountLimit = RemoteConfig.getInt(2, new String[]{"Application", "Modules", "WiFiMonitor",
                        "DailyDisplayCountLimit"});
                // The daily limit only counts when the last alert was shown today
                canShow = !(displayCountLimit <= pref.getInt("PREF_KEY_ALERT_SHOW_COUNT_TODAY", 0)
                        && TimeUtils.isToday(pref.getLong("PREF_KEY_LAST_ALERT_SHOW_TIME")));
            }
            if (!canShow) {
                should = false;
            } else if (!UserPresentProvider.isUserPresented()) {
                PreferenceStore pref = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_speed_monitor");
                WifiManager wifiMgr = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // Already alerted today for the currently connected network
                boolean alreadyShownForNetwork = wifiInfo != null
                        && pref.getInt("PREF_KEY_LAST_WIFI_NETWORK_ID", 0) == wifiInfo.getNetworkId()
                        && TextUtils.equals(pref.getString("PREF_KEY_LAST_WIFI_SSID", ""), wifiInfo.getSSID())
                        && TimeUtils.isToday(pref.getLong("PREF_KEY_LAST_ALERT_SHOW_TIME"));
                if (!alreadyShownForNetwork) {
                    UserPresentProvider.registerDynamicContent(
                            new WiFiSpeedMonitorAlertDynamicContent());
                } else {
                    UserPresentProvider.unregisterDynamicContent(
                            new WiFiSpeedMonitorAlertDynamicContent());
                }
                // Both branches answer false; only the registration with UserPresentProvider
                // differs.
                should = false;
            } else {
                should = true;
            }
        }
        callback.onResult(should);
    }

    @Override
    public final void cancel() {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, WifiSpeedMonitorActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContext.getContext().startActivity(intent);
    }

}
