/*
 * Runnable that asks the manager's lock activity to hide its lock view, doing nothing while no
 * lock activity is set.
 */
package com.ralrilin.privacy;

public final class ActivityHideRunnable implements Runnable {
    final AppLockManager2 manager;

    public ActivityHideRunnable(AppLockManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.lockActivity != null) {
            manager.lockActivity.hideLockView();
        }
    }
}
