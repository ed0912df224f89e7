/*
 * Forwards every non-null broadcast it receives to the NotificationToggle it was built with, which
 * queues the intent onto its work thread; null intents are dropped.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {
    final NotificationToggle toggle;

    ActionReceiver(NotificationToggle notificationToggle) {
        super();
        toggle = notificationToggle;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            toggle.handleIntent(intent);
        }
    }
}
