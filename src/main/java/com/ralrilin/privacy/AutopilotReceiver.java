/*
 * Refreshes promo features in response to two broadcast actions, at most once per action for each
 * receiver instance, with the config fetch required first.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AutopilotReceiver extends BroadcastReceiver {
    final FeatureRefresher refresher;
    private boolean receivedConfigFetch;
    private boolean sessionStarted;

    public AutopilotReceiver(FeatureRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("net.vallara.autopilot.CONFIG_FETCH_FINISHED".equals(intent.getAction())) {
            // Only the first config-fetch broadcast triggers a refresh; later ones are ignored.
            if (!receivedConfigFetch) {
                receivedConfigFetch = true;
                FeatureRefresher.refreshPromoFeatures();
            }

        } else if ("net.vallara.autopilot.SESSION_START".equals(intent.getAction())) {
            // A session start counts only after a config fetch has arrived. One that arrives first
            // is dropped rather than remembered, and only the first qualifying one refreshes.
            if (receivedConfigFetch && !sessionStarted) {
                sessionStarted = true;
                FeatureRefresher.refreshPromoFeatures();
            }
        }
    }
}
