/*
 * Copies a traffic-speed result into the boost activity, replacing its running-app list and its
 * total speed. It then runs the given follow-up, which the activity uses to start the memory scan.
 */
package com.ralrilin.privacy;

import java.util.List;

final class ScanResultsLoadedListener implements TrafficSpeedMonitor.WifiUsageListener {
    private final WifiBoostActivity activity;
    private final Runnable runnable;

    ScanResultsLoadedListener(WifiBoostActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void onUsageUpdate(List<AppTrafficInfo> list, long totalSpeed) {
        activity.runningApps.clear();
        activity.runningApps.addAll(list);
        activity.totalSpeed = totalSpeed;
        if (runnable != null) {
            runnable.run();
        }
    }
}
