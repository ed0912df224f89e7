/*
 * Gives the cleaned list to the cleaner's listener, then drops the handler and listener so later
 * events find nothing; totalSize is carried but not passed to onCompleted.
 */
package com.ralrilin.privacy;

import java.util.List;

final class ServiceCleanCompleteRunnable implements Runnable {

    final ServiceCleaner cleaner;
    final List caches;
    final long totalSize;

    ServiceCleanCompleteRunnable(ServiceCleaner cleaner, List caches, long totalSize) {
        this.cleaner = cleaner;
        this.caches = caches;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        if (cleaner.listener != null) {
            cleaner.listener.onCompleted(caches);
            cleaner.handler = null;
            cleaner.listener = null;
        }
    }
}
