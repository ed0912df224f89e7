/*
 * Treats the app's session start and session end broadcasts the same way. Each clears the
 * IgnoreListStore session flag and then asks the store to update its session state, using the
 * application context rather than the receiver's. Intents with a null action, and any other
 * action, are ignored.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class SessionReceiver3 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (TextUtils.equals(intent.getAction(), "hs.app.session.SESSION_START")) {
                // The flag is cleared before updateSessionState runs, so the update always follows
                // a false flag.
                IgnoreListStore.setSessionFlag(AppContext.getContext(), false);

                IgnoreListStore.updateSessionState(AppContext.getContext());

            } else if (TextUtils.equals(intent.getAction(), "hs.app.session.SESSION_END")) {

                IgnoreListStore.setSessionFlag(AppContext.getContext(), false);

                IgnoreListStore.updateSessionState(AppContext.getContext());
            }
        }
    }
}
