/*
 * Receives memory-scan callbacks for the boost screen. Each scanned app whose package is in the
 * activity's running-app list becomes a boost item that carries that app's measured traffic speed,
 * and the scan view's counter shows the new item count. The end of the scan is signalled to the
 * activity only through the given runnable.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.wifi.wifiboost.detail.WifiBoostItemData;

import java.util.List;

final class AppScanCallback implements MemoryCleaner.CleanListener {
    private final WifiBoostActivity activity;
    private final Runnable runnable;

    AppScanCallback(WifiBoostActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onProgressUpdated(int progress, int total, HSAppMemory appMemory) {
        // This is a linear search by package name. The first match adds one item and returns, so
        // one progress update adds at most one item.
        for (AppTrafficInfo appTrafficInfo : activity.runningApps) {
            if (appMemory.getPackageName().equals(appTrafficInfo.packageName)) {
                WifiBoostItemData itemData = new WifiBoostItemData(appMemory, appTrafficInfo.trafficSpeed);
                activity.boostItems.add(itemData);
                activity.scanView.setScannedAppCount(activity.boostItems.size());
                return;
            }
        }
    }

    @Override
    public final void onFailed(int errorCode, String message) {
    }

    @Override
    public final void onSucceeded(List<HSAppMemory> list, long totalSize) {
        // Runs even when no app matched. onFailed runs nothing.
        if (runnable != null) {
            runnable.run();
        }
    }
}
