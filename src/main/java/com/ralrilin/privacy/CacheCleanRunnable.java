/*
 * Trims the controller's result cache when run, and does nothing if the controller has no cache
 * yet.
 */
package com.ralrilin.privacy;

/* Cache cleanup task */
final class CacheCleanRunnable implements Runnable {

    final CloudScanController owner;

    CacheCleanRunnable(CloudScanController controller) {
        this.owner = controller;
    }

    @Override
    public final void run() {
        if (owner.cache != null) {
            owner.cache.trim();
        }
    }
}
