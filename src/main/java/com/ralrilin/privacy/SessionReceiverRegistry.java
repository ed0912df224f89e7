/*
 * Switches the session provider to manual session management and relays the app's session start
 * and end broadcasts to it as provider calls. register does nothing when
 * AppVersionInfo.checkAvailable throws an Error. Otherwise it makes the enable call and then
 * registers one static receiver for both actions.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.tormerio.app.framework.HSPermission;

final class SessionReceiverRegistry {

    public static void register(Context context) {
        if (!isAutopilotAvailable(context)) {
            return;
        }

        // The authority is the app's package name plus a fixed provider suffix; the receiver
        // rebuilds the same URI from its own context.
        final Uri sessionUri = Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.AutopilotProvider");

        // enable manual session management
        ProviderCaller.call(context.getApplicationContext(), sessionUri, "CALL_MANUAL_SESSION_ENABLE", null, null);

        // receiving session broadcasts
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.app.session.SESSION_START");
        intentFilter.addAction("hs.app.session.SESSION_END");
        // Senders must hold the permission from HSPermission, so session broadcasts from
        // unprivileged apps are ignored.
        context.registerReceiver(sessionReceiver, intentFilter, HSPermission.getBroadcastPermission(context), null);
    }

    private static boolean isAutopilotAvailable(Context context) {
        try {
            AppVersionInfo.checkAvailable(context);
            return true;
        } catch (Error e) {
            return false;
        }
    }

    /**
     * SessionTracker sends these two actions when a session starts or ends, and each is forwarded
     * as the matching manual start or end call.
     */
    private static BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Uri sessionUri = Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.AutopilotProvider");
            switch (intent.getAction()) {
                case "hs.app.session.SESSION_START":
                    ProviderCaller.call(context, sessionUri, "CALL_MANUAL_SESSION_START", null, null);
                    break;
                case "hs.app.session.SESSION_END":
                    ProviderCaller.call(context, sessionUri, "CALL_MANUAL_SESSION_END", null, null);
                    break;
            }
        }
    };
}
