/*
 * Starts or stops autopilot work in response to session broadcasts, but only when the
 * "libAutoPilot" config section exists and has entries. On session start it tells the assist
 * service, logs an app-open event, records the start time and starts the manager if the network is
 * up. If the network is down on the very first session, it registers the manager's connectivity
 * receiver instead. On session end it closes the analytics session, clears the shared running
 * flag, swaps in a fresh gson field and resets network state before telling the assist service.
 */
package com.bravoria.autopilot.inner;

import com.ralrilin.privacy.Analytics;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bravoria.autopilot.util.AutopilotLog;
import com.bravoria.autopilot.util.NetworkUtils;
import com.bravoria.autopilot.util.SessionTimer;
import com.google.a.n;

public class AutopilotReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AutopilotLog.d("ConfigMgr.intent.getAction:" + intent.getAction());
        // The null test runs first so that isEmpty is never called on a missing section. An empty
        // section stops every action, including session start and end.
        if (com.tormerio.commons.config.ConfigStore.getSection("libAutoPilot") == null
                || com.tormerio.commons.config.ConfigStore.getSection("libAutoPilot").isEmpty()) {
            AutopilotLog.i("yaml: libAutopilot is empty");
            return;
        }
        switch (intent.getAction()) {
            // A config change gets past the section check but then does nothing more.
            case "hs.commons.config.CONFIG_CHANGED":
                break;
            case "hs.app.session.SESSION_START": {
                AutopilotAssistService.onSessionStart(context);
                Analytics.Holder.INSTANCE.logEvent("main_app_open", null);
                AutopilotManager autopilotManager = AutopilotManager.getInstance();
                SessionTimer.setStartTime(System.currentTimeMillis());
                if (AutopilotLog.isDebug) {
                    AutopilotLog.i("isNetworkConnected:" + NetworkUtils.isNetworkConnected());
                }
                // When there is no network, only the first session waits for connectivity. A later
                // offline session neither starts the manager nor registers the receiver.
                if (NetworkUtils.isNetworkConnected()) {
                    autopilotManager.start();
                } else if (com.tormerio.app.framework.SessionManager.getSessionCount() == 1) {
                    // Wait for connectivity before starting
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    com.ralrilin.privacy.AppContext.get().registerReceiver(autopilotManager.networkChangeReceiver, filter);
                }

                break;
            }
            case "hs.app.session.SESSION_END": {

                // End an Analytics session
                Analytics.Holder.INSTANCE.endSession();
                AutopilotManager autoMgr = AutopilotManager.getInstance();
                // Mark the session as ended and notify the callback only once
                SessionState sessionState = autoMgr.sessionState;
                // compareAndSet lets only one caller move running from true to false, so onEnd
                // runs at most once even if the end broadcast arrives twice.
                if (sessionState.running.compareAndSet(true, false) && sessionState.callback != null) {
                    sessionState.callback.onEnd();
                }
                autoMgr.gson = new n();
                NetworkUtils.reset();
                AutopilotAssistService.onSessionEnd(context);
                break;

            }
        }
    }
}
