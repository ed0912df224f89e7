/*
 * Orders scanned app junk caches for sorting by feeding both caches' sizes to
 * FeatureFlags.compareSizes; ScanTaskCallback sorts its result list with it.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.Comparator;

final class CacheSizeComparator implements Comparator {

    final ScanTaskCallback outer;

    CacheSizeComparator(ScanTaskCallback outer) {
        this.outer = outer;
    }

    // Largest cache first.
    @Override
    public int compare(Object caceObject1, Object caceObject2) {
        // The second cache's size is passed first, which reverses the comparison. Both arguments
        // must be HSAppJunkCache or the cast throws ClassCastException.
        return FeatureFlags.compareSizes(((HSAppJunkCache) caceObject2).getSize(), ((HSAppJunkCache) caceObject1).getSize());
    }
}
