/*
 * Runnable that lets the overlay lock page take a newly arrived ad, skipped while the manager has
 * no lock window.
 */
package com.ralrilin.privacy;

public final class AdRefreshRunnable implements Runnable{
    final AppLockManager2 manager;

    public AdRefreshRunnable(AppLockManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.lockWindow != null) {
            manager.lockWindow.refreshAd();
        }
    }
}
