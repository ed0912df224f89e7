/*
 * Adapts the lock window's UnlockListener to AppLockManager2: unlocks go through notifyUnlock,
 * which also counts them, while alerts go straight to the manager's listener.
 */
package com.ralrilin.privacy;

public final class OverlayUnlockCallback implements LockWindowController.UnlockListener{
    final AppLockManager2 manager;

    public OverlayUnlockCallback(AppLockManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onUnlock(String targetPackage) {
        this.manager.notifyUnlock(targetPackage);
    }

    @Override
    public final void onShowAlert(String targetPackage) {
        this.manager.listener.onShowAlert(targetPackage);
    }
}
