/*
 * Receives scan events from JunkManager and turns them into delayed UI updates on the activity's
 * handlers. Each progress event queues the scanned path and posts one size runnable per category
 * plus a TotalProgressRunnable. Unfinished category updates wait 1500 ms and totals wait 500 ms. A
 * finished category clears its handler and posts at once. Done flags stop a category from being
 * posted again after its final value, and onScanFinished sends final values for any category still
 * open.
 */
package com.bridazo.test.module.junkclean;

import android.text.TextUtils;

import com.bridazo.test.junkmanager.JunkManager;
import com.bridazo.test.junkmanager.JunkScanResult;

final class JunkScanCallback implements JunkManager.JunkScanListener {
    final JunkScanActivity activity;
    /**
     * Once true, a category gets no further posts, so a later event cannot replace its final
     * animation.
     */
    private boolean cacheDone;
    private boolean residualDone;
    private boolean apkDone;

    JunkScanCallback(JunkScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanFinished(final JunkScanResult junkScanResult) {
        // Set first, so the total block below always uses a 1500 ms delay, clears mainHandler and
        // asks for the animated final run.
        activity.scanFinished = true;

        // 子进度
        if (!apkDone) {
            // Forced true, so the delay is 0 and interim runnables still queued on apkHandler are
            // dropped before the final residual size is posted.
            final boolean apkFinished = true;
            long delayed = apkFinished ? 0 : 1500;
            if (apkFinished) {
                activity.apkHandler.removeCallbacksAndMessages(null);
            }
            activity.apkHandler.postDelayed(new ResidualSizeRunnable(activity, junkScanResult.getSizeInfo().residualSize, apkFinished), delayed);
        }

        if (!cacheDone) {
            final boolean cacheFinished = true;

            long delayed = cacheFinished ? 0 : 1500;
            if (cacheFinished) {
                activity.cacheHandler.removeCallbacksAndMessages(null);
            }
            // The cache total is app cache plus system cache, as in onScanProgress.
            activity.cacheHandler.postDelayed(new CacheSizeRunnable(activity, junkScanResult.getSizeInfo().appCacheSize + junkScanResult.getSizeInfo().systemCacheSize, cacheFinished), delayed);
        }

        if (!residualDone) {
            final boolean residualFinished = true;

            long delayed = residualFinished ? 0 : 1500;
            if (residualFinished) {
                activity.residualHandler.removeCallbacksAndMessages(null);
            }
            // residualHandler carries the APK size runnable, matching onScanProgress.
            activity.residualHandler.postDelayed(new ApkSizeRunnable(activity, junkScanResult.getSizeInfo().apkSize, residualFinished), delayed);
        }

        // 总进度
        long delayed = activity.scanFinished ? 1500 : 500;
        if (activity.scanFinished) {
            activity.mainHandler.removeCallbacksAndMessages(null);
        }

        activity.mainHandler.postDelayed(new TotalProgressRunnable(activity, 1.0f, activity.scanFinished, junkScanResult.getSizeInfo().getTotalSize()), delayed);

        // Stops the 160 ms path ticker; paths still in the queue are not shown.
        activity.pathUpdateHandler.removeMessages(1000);
    }

    @Override
    public final void onScanProgress(JunkManager.JunkScanProgress progress) {
        // 子进度
        if (!cacheDone) {
            // Cache is done only when both status values equal 25.
            boolean cacheFinished = progress.appCacheScanStatus == 25 && progress.systemCacheScanStatus == 25;
            cacheDone = cacheFinished;

            // For example, an unfinished cache update posted at 0 ms runs at 1500 ms and climbs
            // for 6000 ms. A finished one clears older posts, so a stale, smaller target cannot
            // run after it.
            long delayed = cacheFinished ? 0 : 1500;
            if (cacheFinished) {
                activity.cacheHandler.removeCallbacksAndMessages(null);
            }
            activity.cacheHandler.postDelayed(new CacheSizeRunnable(activity, progress.appCacheSize + progress.systemCacheSize, cacheFinished), delayed);
        }

        if (!residualDone) {
            // residualDone follows apkScanStatus and drives ApkSizeRunnable on residualHandler.
            boolean residualFinished = progress.apkScanStatus == 25;
            residualDone = residualFinished;

            long delayed = residualFinished ? 0 : 1500;
            if (residualFinished) {
                activity.residualHandler.removeCallbacksAndMessages(null);
            }
            activity.residualHandler.postDelayed(new ApkSizeRunnable(activity, progress.apkSize, residualFinished), delayed);
        }

        if (!apkDone) {
            // apkDone follows residualScanStatus and drives ResidualSizeRunnable on apkHandler.
            boolean apkFinished = progress.residualScanStatus == 25;
            apkDone = apkFinished;

            long delayed = apkFinished ? 0 : 1500;
            if (apkFinished) {
                activity.apkHandler.removeCallbacksAndMessages(null);
            }
            activity.apkHandler.postDelayed(new ResidualSizeRunnable(activity, progress.residualSize, apkFinished), delayed);
        }

        // For example, a progress of 42 becomes 0.42, which TotalProgressRunnable then raises to
        // 0.85.
        float progressRatio = progress.getProgress() / 100f;

        // 总进度
        long delayed = activity.scanFinished ? 1500 : 500;
        String scanningPath = progress.scanningPath;
        // Only non-empty paths are queued for the activity's path ticker.
        if (!TextUtils.isEmpty(scanningPath)) {
            activity.pendingPaths.offer(scanningPath);
        }
        // Only an event arriving after onScanFinished reaches this; it clears queued totals and
        // posts an animated run 1500 ms later.
        if (activity.scanFinished) {
            activity.mainHandler.removeCallbacksAndMessages(null);
        }

        activity.mainHandler.postDelayed(new TotalProgressRunnable(activity, progressRatio, activity.scanFinished, progress.getTotalSize()), delayed);
    }
}
