/*
 * On session start, applies a remote forced smart-locker state of "open" or "close" once per new
 * value, refreshing the smart-locker placement only when that state changed. The other handled
 * action triggers the core feature refresh instead.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class SessionBroadcastReceiver extends BroadcastReceiver {

    final FeatureRefresher refresher;

    public SessionBroadcastReceiver(FeatureRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            boolean shouldRefresh = false;
            {
               // An empty value means no forced state, and values other than open or close are
               // ignored.
               String config = RemoteConfig.getString("", new String[]{"Application", "Modules", "SmartLock", "ForceSmartLockerState"});
                if (!TextUtils.isEmpty(config)) {
                    switch (config) {
                        case"open":
                        case "close":
                            // The last applied value is stored, so repeating it does nothing. For
                            // example, stored "open" with remote "open" skips, while remote
                            // "close" stores "close", turns the device switch off and clears the
                            // upgraded flag.
                            if (PreferenceStore.getStore(AppContext.getContext(), "optimizer_smart_locker_upgrade").getString("PREF_KEY_SMART_LOCKER_FORCE_STATE", "").equals(config)) {
                                break;
                            }
                            shouldRefresh = true;
                            PreferenceStore.getStore(AppContext.getContext(), "optimizer_smart_locker_upgrade").putString("PREF_KEY_SMART_LOCKER_FORCE_STATE", config);
                            DeviceUtils.setSmartLockerSwitch(AppContext.getContext(), "open".equals(config));
                            PreferenceStore.getStore(AppContext.getContext(), "optimizer_smart_locker_upgrade").putBoolean("PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER", "open".equals(config));
                            break;
                    }
                }
            }

            // The refresh runs after the writes above, and only when a new forced state was
            // applied.
            if (shouldRefresh) {
                FeatureRefresher.refreshSmartLocker();
            }
        } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
            FeatureRefresher.refreshCoreFeatures();
        }
    }
}
