package com.ralrilin.privacy;

import android.content.Intent;

/** Tells the app, once a session, that the config fetch waits for the network. */
final class OfflineNotifyTask implements Runnable {
    final AutopilotConfigHolder holder;

    OfflineNotifyTask(AutopilotConfigHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AutopilotUtils.markOfflineNotified();
        Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_OFFLINE");
        intent.setPackage(holder.context.getPackageName());
        holder.context.sendBroadcast(intent);
    }
}
