/*
 * Background task that deletes each app junk cache in a given list, reports progress after each
 * attempt and returns the caches whose deletion did not throw.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JunkCacheDeleteTask extends ProgressTask {

    public JunkCacheDeleteTask(ProgressTask.Callback followerCallback) {
        super(followerCallback);
    }

    /**
     * Only the first vararg list is used, and a null or empty array gives an empty result with no
     * progress. The input is copied into a new list before iterating.
     */
    private List<HSAppJunkCache> deleteCaches(List<HSAppJunkCache>... opts) {
        List<HSAppJunkCache> appJunkCaches = new ArrayList<HSAppJunkCache>();
        if (opts != null && opts.length > 0) {
            appJunkCaches.addAll(opts[0]);
        }
        int index = 0;
        int total = appJunkCaches.size();
        List<HSAppJunkCache> cleanedCaches = new ArrayList<HSAppJunkCache>();
        Iterator iterator = appJunkCaches.iterator();
        while (iterator.hasNext()) {
            HSAppJunkCache cache = (HSAppJunkCache) iterator.next();
            // isRunning is checked before each item, so a cancel stops the loop between deletions;
            // caches already deleted stay in the result.
            if (isRunning()) {
                try {
                    FeatureFlags.deleteCache(cache.a);
                    cleanedCaches.add(cache);
                } catch (Exception e) {
                    // In debug mode a deletion failure propagates and ends the task. Otherwise it
                    // is printed, and the cache is left out of the result but still counted in
                    // progress.
                    if (DebugMode.isEnabled())
                        throw e;

                    e.printStackTrace();
                }
                // index is pre-incremented, so progress is 1-based: with three caches the updates
                // read 1/3, 2/3 and 3/3.
                JunkCleanProgress[] progresses = new JunkCleanProgress[]{new JunkCleanProgress(++index, total, cache)};
                postOnProgressUpdated(progresses);
            } else {
                break;
            }
        }
        return cleanedCaches;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        return deleteCaches((List[]) objects);
    }
}
