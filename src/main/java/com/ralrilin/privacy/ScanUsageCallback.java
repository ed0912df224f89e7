/*
 * Receives the result of one app usage scan started by ContentBatteryScanHelper.scanBattery and
 * writes it straight into that helper's fields. Either outcome stamps lastScanTime, sets the final
 * state and notifies every queued callback. It then clears the queue, so the next scanBattery call
 * starts a new scan.
 */
package com.ralrilin.privacy;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ScanUsageCallback implements AppUsageMonitor.AppUsageListener {
    final ContentBatteryScanHelper helper;

    ScanUsageCallback(ContentBatteryScanHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onError(int error, String msg) {
        new StringBuilder("ContentBatteryScanHelper scanBattery onFailed(").append(error).append(",").append(msg).append(").");
        helper.lastScanTime = System.currentTimeMillis();
        helper.scanState = 4;
        for (ContentBatteryScanHelper.ScanCallback callback : this.helper.callbacks) {
            callback.onFailed();
        }
        this.helper.callbacks.clear();
    }

    @Override
    public final void onAppUsage(List<HSAppUsageInfo> list) {
        helper.lastScanTime = System.currentTimeMillis();
        helper.scanState = 3;
        // The contents are replaced, not appended, so the list holds only this scan.
        this.helper.appUsageList.clear();
        this.helper.appUsageList.addAll(list);
        new StringBuilder("ContentBatteryScanHelper scanBattery succeed, list.size = ").append(helper.appUsageList.size())
                .append(".");
        for (ContentBatteryScanHelper.ScanCallback callback : this.helper.callbacks) {
            // Each callback gets its own copy, so changes one callback makes leave the helper's
            // list and the other callbacks' lists untouched.
            callback.onSucceeded(new CopyOnWriteArrayList(helper.appUsageList));
        }
        this.helper.callbacks.clear();
    }
}
