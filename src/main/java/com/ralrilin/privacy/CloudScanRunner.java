/*
 * Runs one cloud batch scan on its own thread, then clears the static flag that
 * ParallelScanController checks before it starts another cloud scan.
 */
package com.ralrilin.privacy;

final class CloudScanRunner implements Runnable {
    private final CloudScanController engine;
    private final AppSource request;

    public CloudScanRunner(CloudScanController engine, AppSource request) {
        this.engine = engine;
        // A null request falls back to new ScanParams built from the SDK's AvlContext.
        if (request == null) {
            AvlContext avlContext = this.engine.sdkContext.getAvlContext();
            this.request = new ScanParams(avlContext, false);
        } else {
            this.request = request;
        }

    }

    @Override
    public final void run() {
        this.engine.scanBatch(this.request);
        // The flag is cleared only after scanBatch returns, so no second cloud scan starts while
        // this one runs.
        ParallelScanController.cloudScanRunning = false;
    }
}
