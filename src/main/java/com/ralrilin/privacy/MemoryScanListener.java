/*
 * Copies the package names from a successful memory scan into CpuCoolerActivity2.packageNames and
 * passes the records to CpuCoolerManager.setScanResult; a failed scan leaves the list as it is.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

final class MemoryScanListener implements MemoryCleaner.CleanListener {
    final CpuCoolerActivity2 page;

    MemoryScanListener(CpuCoolerActivity2 activity) {
        page = activity;
    }

    @Override
    public final void onProgressUpdated(int progress, int total, HSAppMemory appMemory) {
    }

    @Override
    public final void onSucceeded(List<HSAppMemory> cleanedMemoryRecords, long totalMemoryReleased) {
        // Clearing first means that a repeated success replaces the list instead of adding
        // duplicates.
        page.packageNames.clear();
        for (HSAppMemory memoryRecord : cleanedMemoryRecords) {
            page.packageNames.add(memoryRecord.getPackageName());
        }

        CpuCoolerManager.setScanResult(cleanedMemoryRecords);
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
    }

    @Override
    public final void onStarted() {
    }

}
