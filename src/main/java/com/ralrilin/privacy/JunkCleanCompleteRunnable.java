/*
 * Hands the finished clean's cache list to one manager listener on that listener's handler. The
 * total size is stored but only the list is passed to onCompleted, and a null callback is skipped.
 */
package com.ralrilin.privacy;

import java.util.List;

final class JunkCleanCompleteRunnable implements Runnable {

    final JunkCleanManager manager;
    final CleanCallbacks.BaseCallback callback;
    final List caches;
    final long totalSize;

    JunkCleanCompleteRunnable(JunkCleanManager manager, CleanCallbacks.BaseCallback callback, List caches, long totalSize) {
        this.manager = manager;
        this.callback = callback;
        this.caches = caches;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onCompleted(caches);
        }

    }
}
