/*
 * Delivers the final cleaned cache list and total size to the dispatcher's listener on its
 * handler, then clears the handler and listener so that run ends.
 */
package com.ralrilin.privacy;

import java.util.List;

final class DispatcherCompleteRunnable implements Runnable {

    final JunkCleanDispatcher dispatcher;
    final List caches;
    final long totalSize;

    DispatcherCompleteRunnable(JunkCleanDispatcher dispatcher, List caches, long totalSize) {
        this.dispatcher = dispatcher;
        this.caches = caches;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        if (this.dispatcher.listener != null) {
            try {
                // The handler and listener are cleared only if onCompleted returns normally; if it
                // throws, both stay set and the exception is swallowed below.
                this.dispatcher.listener.onCompleted(caches, totalSize);
                this.dispatcher.handler = null;
                this.dispatcher.listener = null;
            } catch (Exception e1) {
                new StringBuilder("exception:").append(e1.getMessage());
            }
        }
    }
}
