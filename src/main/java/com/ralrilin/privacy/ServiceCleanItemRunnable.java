/*
 * Carries one item report from the service (position, total, cache); ServiceCleanerConnection
 * posts one for each cleaned item while the run is active.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

final class ServiceCleanItemRunnable implements Runnable {

    final ServiceCleaner cleaner;
    final int index;
    final int total;
    final HSAppJunkCache cache;

    ServiceCleanItemRunnable(ServiceCleaner cleaner, int index, int total, HSAppJunkCache cache) {
        this.cleaner = cleaner;
        this.index = index;
        this.total = total;
        this.cache = cache;
    }

    @Override
    public void run() {
        // Nothing to notify.
    }
}
