/*
 * ServiceCleanerConnection posts this when the service reports that cleaning started.
 */
package com.ralrilin.privacy;

final class ServiceCleanDoneRunnable implements Runnable {

    final ServiceCleaner cleaner;

    ServiceCleanDoneRunnable(ServiceCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void run() {
        // Nothing to notify.
    }
}
