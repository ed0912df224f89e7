package com.ralrilin.privacy;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * No-op clean listener for fire-and-forget cleanups.
 */
final class BoostResultEmptyListener implements MemoryCleaner.CleanListener {
    final BoostResultActivity activity;

    BoostResultEmptyListener(BoostResultActivity activity) {
        this.activity = activity;
    }

    public final void onStart() {

    }

    public final void onProgress(int progress, int total, HSAppMemory appMemory) {

    }

    public final void onError(int errorCode, String errorMsg) {

    }

    public final void onComplete(List<HSAppMemory> list, long memoryReleased) {

    }
}
