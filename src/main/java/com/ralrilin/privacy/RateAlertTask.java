/*
 * Run on the main looper after a session start, it sets AlertManager to force showing and marks
 * the RateAlert node forced when one exists; otherwise only the manager flag changes.
 */
package com.ralrilin.privacy;

final class RateAlertTask implements Runnable {
    final AppSessionReceiver this$1;

    RateAlertTask(AppSessionReceiver this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        AlertManager alertManager = AlertManager.getInstance();
        alertManager.forceShow = true;
        AlertNode node = alertManager.findAlertNode("RateAlert");
        if (node != null) {
            node.isForced = true;
        }
    }
}
