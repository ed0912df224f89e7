/*
 * Receives scan-task callbacks and fans them out to every ScanListener registered on
 * JunkScanManager, each posted to its own handler. Start and item events are sent while running is
 * true, and failures go through dispatchResult. The result is sorted largest-first, summed and
 * posted once via compareAndSet. After that the manager is reset and FeatureFlags.release is
 * called, matching the release in dispatchResult.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.task.ajsp;

import java.util.Collections;
import java.util.List;

public final class ScanTaskCallback implements ProgressTask.Callback {

    final JunkScanManager manager;

    public ScanTaskCallback(JunkScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStarted() {

        // Events that arrive after cancel or completion are dropped, because running is false by
        // then.
        if (manager.running.get()) {
            for (ScanListener listener : manager.listeners.keySet()) {
                Handler handler = manager.listeners.get(listener);
                if (handler != null) {
                    handler.post(new ScanStartedRunnable(manager, listener));
                }
            }
        }
    }

    @Override
    public void onFailed(int i, Exception e) {

        // dispatchResult normalizes the task's raw code; for example, 2 becomes 4.
        manager.dispatchResult(i, e.getMessage());
    }

    @Override
    public void onProgress(Object progressObject) {

        ajsp progress = (ajsp) progressObject;
        // processedCount is passed unchanged to each listener.
        int index = progress.processedCount;
        HSAppJunkCache appJunkCache = progress.appJunkCache;

        if (manager.running.get()) {
            for (ScanListener listener : manager.listeners.keySet()) {
                Handler handler = manager.listeners.get(listener);
                if (handler != null) {
                    handler.post(new ScanItemRunnable(manager, listener, index, appJunkCache));
                }
            }
        }
    }

    @Override
    public void onResult(Object cachesObject) {
        List resultCaches = (List) cachesObject;
        // The sort changes the task's list in place, so every listener receives the same sorted
        // list object.
        Collections.sort(resultCaches, new CacheSizeComparator(this));
        // The sum is a long. For example, sizes 3000, 1000 and 2000 sort to 3000, 2000, 1000 and
        // total 6000.
        long totalSize = 0;
        for (HSAppJunkCache cache : (List<HSAppJunkCache>) resultCaches) {
            totalSize += cache.getSize();
        }

        // If cancel or an error already cleared running, the results are discarded.
        if (manager.running.compareAndSet(true, false)) {
            for (ScanListener listener : manager.listeners.keySet()) {
                Handler handler = manager.listeners.get(listener);
                if (handler != null) {
                    handler.post(new ScanCompleteRunnable(manager, listener, resultCaches, totalSize));
                }
            }
            // reset also cancels the task and clears the listeners; posts already queued keep
            // their own listener references.
            manager.reset();
        }

        // Called even when the results were discarded.
        FeatureFlags.release();
        new StringBuilder("App Junk Scan onCompleted:").append(resultCaches.size());

    }
}
