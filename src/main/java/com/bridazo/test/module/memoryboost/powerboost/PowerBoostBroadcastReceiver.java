/*
 * Keeps track of whether a recent boost still counts across app sessions. A session start carrying
 * a session ID different from the stored one saves that ID and clears the flag that marks a real
 * clean in the current session. A session end records the time if a real clean happened during the
 * session. The next session start compares against that recorded time.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.app.framework.HSApplication;

public class PowerBoostBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            if (PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1)
                    != intent.getIntExtra("hs.app.session.SESSION_ID", -1)) {
                PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_session").putInt("PREF_KEY_SESSION_ID", intent.getIntExtra("hs.app.session.SESSION_ID", -1));
                PowerBoostProvider.setRealCleanInCurrentSession(false);

                // The clean stays valid only while less than CLEAN_VALID_DURATION has passed since
                // the last session that contained a real clean ended. Otherwise the new session
                // starts with the clean marked invalid.
                if (System.currentTimeMillis() - PowerBoostProvider.getRealCleanSessionEndTime() < PowerBoostDataManager.CLEAN_VALID_DURATION) {
                    PowerBoostProvider.setCleanValidInCurrentSession(true);
                } else {
                    PowerBoostProvider.setCleanValidInCurrentSession(false);
                }
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            if (PowerBoostProvider.isRealCleanInCurrentSession()) {
                PowerBoostProvider.setRealCleanSessionEndTime(System.currentTimeMillis());
                PowerBoostProvider.setRealCleanInCurrentSession(false);
            }

        }
    }
}
