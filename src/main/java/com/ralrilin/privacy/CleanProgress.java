/*
 * Holds one progress step of a path clean: the one-based position, the item count and the cache
 * item just processed.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

public final class CleanProgress {
    public int index;
    public int total;
    public HSPathFileCache cache;

    public CleanProgress(int index, int total, HSPathFileCache cache) {
        this.index = index;
        this.total = total;
        this.cache = cache;
    }
}
