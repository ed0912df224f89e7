/*
 * Runnable that resets the ad panel of the overlay lock page, skipped while the manager has no
 * lock window.
 */
package com.ralrilin.privacy;

public final class AdViewHideRunnable implements Runnable{
    final AppLockManager2 manager;

    public AdViewHideRunnable(AppLockManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.lockWindow != null) {
            manager.lockWindow.lockView.resetPanel();
        }
    }
}
