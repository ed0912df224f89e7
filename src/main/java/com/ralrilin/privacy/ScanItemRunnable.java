/*
 * Passes one scanned cache and the count processed so far to one ScanListener on the handler it
 * was registered with.
 */
package com.ralrilin.privacy;

import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

final class ScanItemRunnable implements Runnable {

    final JunkScanManager manager;
    final ScanListener listener;
    final int processedCount;
    final HSAppJunkCache cache;

    ScanItemRunnable(JunkScanManager manager, ScanListener listener, int count, HSAppJunkCache cache) {
        this.manager = manager;
        this.listener = listener;
        this.processedCount = count;
        this.cache = cache;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                // onItemScanned declares RemoteException, as this catch requires; other exceptions
                // from it propagate to the handler's thread.
                listener.onItemScanned(processedCount, cache);
            } catch (RemoteException e1) {
                new StringBuilder("exception:").append(e1.getMessage());
            }
        }
    }
}
