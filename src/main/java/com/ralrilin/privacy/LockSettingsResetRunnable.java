/*
 * Runnable that, when run, clears the given LockSettings' settingsUnlockPending flag.
 */
package com.ralrilin.privacy;

final class LockSettingsResetRunnable implements Runnable {
    final LockSettings settings;

    LockSettingsResetRunnable(LockSettings controller) {
        this.settings = controller;
    }

    @Override
    public final void run() {
        this.settings.settingsUnlockPending.set(false);
    }
}
