/*
 * Delivers one item count and cache to a single ItemCallback on its handler; run does not
 * null-check the callback or catch exceptions from onItem.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

final class JunkCleanItemRunnable implements Runnable {

    final JunkCleanManager manager;
    final CleanCallbacks.ItemCallback callback;
    final int count;
    final HSAppJunkCache cache;

    JunkCleanItemRunnable(JunkCleanManager manager, CleanCallbacks.ItemCallback callback, int count, HSAppJunkCache cache) {
        this.manager = manager;
        this.callback = callback;
        this.count = count;
        this.cache = cache;
    }

    @Override
    public void run() {
        callback.onItem(count, cache);
    }
}
