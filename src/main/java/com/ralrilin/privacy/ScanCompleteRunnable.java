/*
 * Delivers the sorted scan results and their summed size to one ScanListener on that listener's
 * handler; exceptions thrown by the listener are caught, so they do not reach the handler's
 * thread.
 */
package com.ralrilin.privacy;

import java.util.List;

final class ScanCompleteRunnable implements Runnable {

    final JunkScanManager manager;
    final ScanListener listener;
    final List caches;
    final long totalSize;

    ScanCompleteRunnable(JunkScanManager manager, ScanListener listener, List caches, long totalSize) {
        this.manager = manager;
        this.listener = listener;
        this.caches = caches;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                listener.onCompleted(caches, totalSize);
            } catch (Exception e) {
                new StringBuilder("exception:").append(e.getMessage());
            }
        }
    }
}
