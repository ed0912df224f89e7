/*
 * Reacts to session broadcasts. A new session resets the real-clean flag and marks the last clean
 * valid if its session ended within cleanExpireTime. A session end after a real clean stores the
 * end time.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SessionReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // Repeated starts with the stored id are ignored. When no id is stored and the intent
            // has no id extra, both sides are -1, so nothing happens.
            if (PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_boost_receiver").getInt("PREF_KEY_SESSION_ID", -1) != intent.getIntExtra("hs.app.session.SESSION_ID", -1)) {
                PreferenceStore.getInstance(AppContext.getContext(), "optimizer_wifi_boost_receiver").putInt("PREF_KEY_SESSION_ID", intent.getIntExtra("hs.app.session.SESSION_ID", -1));
                WifiBoostProvider.setRealCleanInCurrentSession(false);
                // With a cleanExpireTime of 120000, a session that ended 60000 ms ago passes this
                // check.
                if (System.currentTimeMillis() - WifiBoostProvider.getRealCleanSessionEndTime() < WifiBoostProvider.cleanExpireTime) {
                    WifiBoostProvider.setCleanValidInCurrentSession(true);
                } else {
                    WifiBoostProvider.setCleanValidInCurrentSession(false);
                }
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END") && WifiBoostProvider.isRealCleanInCurrentSession()) {
            WifiBoostProvider.setRealCleanSessionEndTime(System.currentTimeMillis());
            WifiBoostProvider.setRealCleanInCurrentSession(false);
        }
    }
}
