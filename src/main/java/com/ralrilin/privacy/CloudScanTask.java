/*
 * Scans one target for LocalScanSession on a pool thread and posts the result through the
 * session's ScanResultHandler. A target that markTimeout already recorded gets a TIMEOUT result
 * without a scan. Otherwise the task waits while the controller's running flag is set, scans
 * locally, waits again, and posts the output only if the controller was not stopped in the
 * meantime.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

final class CloudScanTask implements Runnable {
    final LocalScanController controller;
    private final ScanResultHandler callback;
    private final ScanTarget scanTarget;

    public CloudScanTask(LocalScanController controller, ScanTarget scanTarget, ScanResultHandler callback) {
        this.controller = controller;
        this.scanTarget = scanTarget;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String fingerprint = this.scanTarget.filePath;
        boolean missing = TextUtils.isEmpty(fingerprint);
        // A target without a fingerprint gets one computed from its packageName, and it is written
        // back so the pendingScans lookup below uses the same key.
        if (missing) {
            fingerprint = ScanTarget.computeFingerprint(this.scanTarget.packageName);
            this.scanTarget.filePath = fingerprint;
        }

        // markTimeout stores targets in pendingScans under their filePath, so a hit means this
        // target was given up on.
        if (this.controller.pendingScans.get(this.scanTarget.filePath) != null) {
            ScanOutput timeoutOutput = new ScanOutput(this.scanTarget);
            timeoutOutput.verdict = ScanResultType.TIMEOUT;
            PackageHelper.resolveCertificate(this.controller.context, timeoutOutput, this.controller.config.flags);
            this.callback.postResult(timeoutOutput);
            Logger3.logFormat("CloudScan", "%s is timeout, skip scanning", this.scanTarget.packageName);
        } else {
            if (!this.controller.stopped.get()) {
                // The loop polls every 100 ms, and a stop also ends the wait.
                while(this.controller.running.get() && !this.controller.stopped.get()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                }

                if (!this.controller.stopped.get()) {
                    ScanOutput output = this.controller.scanLocal(this.scanTarget);

                    while(this.controller.running.get() && !this.controller.stopped.get()) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                        }
                    }

                    // When a stop arrives during the scan, the finished output is discarded and
                    // not posted.
                    if (this.controller.stopped.get()) {
                        StringBuilder message = (new StringBuilder("result:")).append(output.toString());
                    } else {
                        this.callback.postResult(output);
                    }
                }
            }

        }
    }
}
