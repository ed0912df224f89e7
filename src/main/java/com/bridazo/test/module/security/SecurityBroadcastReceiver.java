/*
 * Sets SecurityProvider's per-session app and APK scan flags to false whenever a session-start or
 * session-end broadcast arrives; any other action changes nothing.
 */
package com.bridazo.test.module.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

public class SecurityBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both branches do the same reset, so the flags end up cleared even if a session end
        // arrives without a matching start.
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            SecurityProvider.setHasScannedAppInSession(HSApplication.getContext(), false);
            SecurityProvider.setHasScannedApkInSession(HSApplication.getContext(), false);

        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            SecurityProvider.setHasScannedAppInSession(HSApplication.getContext(), false);
            SecurityProvider.setHasScannedApkInSession(HSApplication.getContext(), false);
        }

    }
}
