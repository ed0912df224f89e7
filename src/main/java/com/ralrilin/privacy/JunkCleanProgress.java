/*
 * Progress record for one deleted cache, holding its 1-based position, the total count and the
 * cache itself; JunkCacheDeleteTask produces it and DispatcherTaskCallback reads it.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

public final class JunkCleanProgress {

    public HSAppJunkCache appJunkCache;
    public int index;
    public int total;

    public JunkCleanProgress(int index, int total, HSAppJunkCache appJunkCache) {
        this.index = index;
        this.total = total;
        this.appJunkCache = appJunkCache;
    }
}
