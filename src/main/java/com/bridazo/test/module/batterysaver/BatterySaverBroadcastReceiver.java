/*
 * Records app session timing in the content provider. A session start records whether it began
 * within two minutes of the last stored end. A session end stores its time only while an end is
 * flagged pending, then clears that flag.
 */
package com.bridazo.test.module.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatterySaverBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // A session started within two minutes of the last recorded session end
            if (System.currentTimeMillis() - BatterySaverContentProvider.getLastSessionEndTime() < 120000L) {
                BatterySaverContentProvider.setReturnedWithinInterval(true);
            } else {
                BatterySaverContentProvider.setReturnedWithinInterval(false);
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            // When no end is pending, the stored end time stays unchanged, so the next start is
            // compared against an older end.
            if (BatterySaverContentProvider.isSessionEndPending()) {
                BatterySaverContentProvider.setLastSessionEndTime(System.currentTimeMillis());
                BatterySaverContentProvider.setSessionEndPending(false);
            }
        }
    }
}
