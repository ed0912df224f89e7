/*
 * Implements MemoryCleaner.CleanListener on behalf of the detail view. Every callback has an empty
 * body, so the clean's start, progress, success and failure events leave the view and its list
 * unchanged.
 */
package com.bridazo.test.module.whostealdata;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.ralrilin.privacy.MemoryCleaner;

import java.util.List;

final class WhoStealDataDetailView$8 implements MemoryCleaner.CleanListener {
    final WhoStealDataDetailView view;

    WhoStealDataDetailView$8(WhoStealDataDetailView view) {
        this.view = view;
    }

    @Override
    public final void onSucceeded(List<HSAppMemory> list, long size) {

    }

    @Override
    public final void onFailed(int resultCode, String message) {

    }

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onProgressUpdated(int finished, int total, HSAppMemory app) {

    }
}
