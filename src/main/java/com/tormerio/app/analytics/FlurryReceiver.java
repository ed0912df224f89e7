/*
 * Reacts only to the session-start broadcast action by calling FlurrySessionTracker.track(), and
 * ignores every other action.
 */
package com.tormerio.app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrilin.privacy.FlurrySessionTracker;

public class FlurryReceiver extends BroadcastReceiver {

    public FlurryReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            FlurrySessionTracker.track();
        }
    }
}
