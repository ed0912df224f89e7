/*
 * Flushes the local controller's scan cache if one exists; LocalScanSession starts this on a new
 * thread when a scan completes or is cancelled.
 */
package com.ralrilin.privacy;

final class ScanFinishTask implements Runnable {
    final LocalScanController controller;

    private ScanFinishTask(LocalScanController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.controller.scanCache != null) {
            this.controller.scanCache.flush();
        }

    }

    ScanFinishTask(LocalScanController controller, byte unused) {
        this(controller);
    }
}
