/*
 * Walks a list of path caches in the background, handing each item's b to FeatureFlags.record and
 * posting a CleanProgress after it, then returns the items it processed. The stop check comes
 * before each item, so stopping midway returns only the prefix already handled.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

public final class PathFileCleanTask extends ProgressTask {

    //region PathFileCleanTask

    public PathFileCleanTask(Callback callback) {
        super(callback);
    }

    @Override
    @SafeVarargs
    protected final Object doInBackground(Object... params) {
        List[] lists = (List[]) params;

        List<HSPathFileCache> files = new ArrayList<>();
        if (lists != null && lists.length > 0) {
            // Only the first list in params is used. Its elements are copied, so the loop does not
            // iterate the caller's list.
            files.addAll(lists[0]);
        }

        List<HSPathFileCache> results = new ArrayList<>();

        int index = 0;
        int total = files.size();
        for (HSPathFileCache hsPathFileCache : files) {
            if (!this.isRunning()) {
                break;
            }

            FeatureFlags.record(hsPathFileCache.b);

            // index is increased before posting, so for three items progress reads 1/3, 2/3, 3/3.
            ++index;
            results.add(hsPathFileCache);
            postOnProgressUpdated(new CleanProgress(index, total, hsPathFileCache));
        }

        return results;
    }

    //endregion

}
