/*
 * Keeps the boost provider's per-session state in step with session broadcasts. At start it clears
 * the real-clean flag and records used memory. At end it stamps the session end time only if a
 * real clean was flagged, then clears the flag.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.utils.MemoryStatsUtils;

public class NormalBoostReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("hs.app.session.SESSION_START".equals(action)) {
            NormalBoostProvider.setRealCleanInCurrentSession(false);
            MemoryStatsUtils.refresh();
            NormalBoostProvider.setSizeBeforeClean(MemoryStatsUtils.getTotalMemory() - MemoryStatsUtils.getAvailableMemory());
        } else if ("hs.app.session.SESSION_END".equals(action)) {
            if (NormalBoostProvider.isRealCleanInCurrentSession()) {
                NormalBoostProvider.setRealCleanSessionEndTime();
            }
            NormalBoostProvider.setRealCleanInCurrentSession(false);
        }
    }
}
