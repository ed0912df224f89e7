/*
 * Listens for broadcasts and, only for the session-start action, makes one call with the
 * application context and the string "BoostDone", then tells the shared PromoteManager instance
 * that a session started; any other action is ignored.
 */
package com.bridazo.test.module.promote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromoteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "hs.app.session.SESSION_START":
                net.vallara.ads.b.b_2.a(com.tormerio.app.framework.HSApplication.getContext(), "BoostDone");
                PromoteManager.getInstance().onSessionStart();
                break;
        }
    }
}
