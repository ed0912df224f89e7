/*
 * Memory-clean listener whose callbacks all do nothing, passed to startClean after a result text
 * has already been set so the clean runs without further UI updates.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

final class BoostResultEmptyListener implements MemoryCleaner.CleanListener {
    final BoostResultActivity activity;

    BoostResultEmptyListener(BoostResultActivity activity) {
        this.activity = activity;
    }

    public final void onStarted() {

    }

    public final void onProgressUpdated(int progress, int total, HSAppMemory appMemory) {

    }

    public final void onFailed(int errorCode, String errorMsg) {

    }

    public final void onSucceeded(List<HSAppMemory> list, long memoryReleased) {

    }
}
