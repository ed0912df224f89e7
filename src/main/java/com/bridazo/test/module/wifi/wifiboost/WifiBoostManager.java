package com.bridazo.test.module.wifi.wifiboost;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

/**
 * Wi-Fi boost state; the application refreshes it at each session start.
 */
public class WifiBoostManager {
    private static final WifiBoostManager INSTANCE = new WifiBoostManager();
    public long lastRefreshTime;

    public static WifiBoostManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the time of the latest session refresh.
     */
    public void refresh() {
        lastRefreshTime = System.currentTimeMillis();
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_wifi_boost").putLong("PREF_KEY_LAST_REFRESH_TIME", lastRefreshTime);
    }
}
