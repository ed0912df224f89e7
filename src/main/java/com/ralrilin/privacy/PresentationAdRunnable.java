/*
 * Runnable that removes every overlay from the manager's lock window, doing nothing while no lock
 * window is set.
 */
package com.ralrilin.privacy;

public final class PresentationAdRunnable implements Runnable {
    final AppLockManager2 manager;

    public PresentationAdRunnable(AppLockManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.lockWindow != null) {
            manager.lockWindow.removeAllViews();
        }
    }
}
