/*
 * Forwards one per-item clean report (position, total, cache) to the dispatcher's listener;
 * DispatcherTaskCallback posts one of these to the dispatcher's handler for each progress update.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

final class DispatcherItemRunnable implements Runnable {

    final JunkCleanDispatcher dispatcher;
    final int index;
    final int total;
    final HSAppJunkCache cache;

    DispatcherItemRunnable(JunkCleanDispatcher dispatcher, int index, int total, HSAppJunkCache cache) {
        this.dispatcher = dispatcher;
        this.index = index;
        this.total = total;
        this.cache = cache;
    }

    @Override
    public void run() {
        // The listener is read when the runnable runs, not captured at construction, so an item
        // whose listener was cleared by completion or an error is dropped silently.
        if (this.dispatcher.listener != null) {
            try {
                this.dispatcher.listener.onItemCleaned(index, total, cache);
            } catch (Exception e1) {
                new StringBuilder("exception:").append(e1.getMessage());
            }
        }
    }
}
