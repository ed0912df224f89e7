/*
 * Hashes a source's targets ahead of time through computeMd5s, so the cache holds their MD5s as
 * placeholder records. It does nothing without a cache or a source, which keeps computeMd5s from
 * writing to a null cache.
 */
package com.ralrilin.privacy;

/* Precomputes MD5 hashes for the apps of a source */
public final class ScanListRunnable implements Runnable {

    final CloudScanController owner;
    private final AppSource appSource;

    public ScanListRunnable(CloudScanController controller, AppSource source) {
        this.owner = controller;
        this.appSource = source;
    }

    @Override
    public final void run() {
        if (owner.cache != null && appSource != null) {
            owner.computeMd5s(appSource.getTargets());
        }
    }
}
