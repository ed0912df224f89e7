/*
 * JunkCleanConnection posts this to each CleanCallbacks.Callback when a clean starts; it holds the
 * manager and callback but calls nothing on them.
 */
package com.ralrilin.privacy;

final class JunkCleanStartedRunnable implements Runnable {

    final JunkCleanManager manager;
    final CleanCallbacks.Callback callback;

    JunkCleanStartedRunnable(JunkCleanManager manager, CleanCallbacks.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Nothing to notify.
    }
}
