/*
 * Runnable that asks the manager's lock activity to show its lock view, doing nothing while no
 * lock activity is set.
 */
package com.ralrilin.privacy;

public final class ActivityShowRunnable implements Runnable {
    final AppLockManager2 manager;

    public ActivityShowRunnable(AppLockManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.lockActivity != null) {
            manager.lockActivity.showLockView();
        }
    }
}
