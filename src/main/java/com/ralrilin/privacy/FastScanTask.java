/*
 * Takes targets one by one through scanFile and resolves each to an MD5, using a snapshot of the
 * controller's cache, the target's own extras or the hasher. It then buffers the targets for the
 * cloud. The buffer is posted as a ScanBatchTask to the controller's pool once it holds 1000
 * targets or an adaptive time threshold passes, and onFinish posts whatever remains. Targets that
 * cannot be fingerprinted or hashed, or that are too large, are reported at once through the
 * callback. Cancel and error trim the cache on a new thread and shut the controller's pool down,
 * so the next start builds a new pool.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* Fast cloud scan implementation with adaptive batching */
final class FastScanTask extends AbstractScanTask {

    /**
     * Taken from config.updatedAt; it is the base of the flush threshold.
     */
    private final long intervalMs;
    private HashMap cacheMap;
    private long startTime;
    /**
     * Counts cache hits since the last flush and is used as the threshold divisor.
     */
    private int scannedCount;
    private List<ScanTarget> pendingBatch = new ArrayList<>();
    final CloudScanController owner;

    /**
     * Grows by one at each flush while (multiplier + 1) * intervalMs stays under 10,000 ms.
     */
    private int batchMultiplier = 1;

    public FastScanTask(CloudScanController controller, ScanListener3 listener, AppSource source) {
        super(listener, source);
        this.owner = controller;
        this.intervalMs = controller.config.updatedAt;
    }

    @Override
    public boolean scanFile(ScanTarget target) {
        CloudScanController.ensureHash(target);

        // This holds the fingerprint from ensureHash. If it is empty, the target is reported as
        // HASH_EXCEPTION and scanning continues.
        String pkgName = target.filePath;
        if (TextUtils.isEmpty(pkgName)) {
            new StringBuilder("calc fast hash failed:").append(target.packageName);
            markResult(target, ScanResult.HASH_EXCEPTION);
        } else if (owner.cancelled.get()) {
            return false;
        } else {
            ScanOutput cached = null;
            if (cacheMap != null) {
                cached = (ScanOutput) cacheMap.get(pkgName);
            }

            // A cache hit fills a missing signature and appName from the cached record and prefers
            // the cached MD5 over computing one.
            if (cached != null) {
                if (TextUtils.isEmpty(target.signature)) {
                    target.signature = cached.signature;
                }

                if (TextUtils.isEmpty(target.getExtra("appName"))) {
                    target.putExtra("appName", cached.getExtra("appName"));
                }

                PackageHelper.resolveAppName(owner.context, target, owner.getScanConfig());
                if (new File(target.packageName).length() > owner.config.size) {
                    markResult(target, ScanResult.DISABLE);
                } else {
                    String md5 = cached.getExtra("md5");
                    if (TextUtils.isEmpty(md5)) {
                        md5 = owner.hasher.format(target.packageName);
                        if (TextUtils.isEmpty(md5)) {
                            markResult(target, ScanResult.HASH_EXCEPTION);
                        } else {
                            target.md5 = md5;
                            pendingBatch.add(target);
                        }
                    } else {
                        target.md5 = md5;
                        pendingBatch.add(target);
                    }
                }

                // Counted for every hit, including hits that ended as DISABLE or HASH_EXCEPTION.
                ++scannedCount;
            } else {
                PackageHelper.resolveAppName(owner.context, target, owner.getScanConfig());
                if (new File(target.packageName).length() > owner.config.size) {
                    markResult(target, ScanResult.DISABLE);
                } else {
                    String md5 = target.getExtra("md5");
                    if (TextUtils.isEmpty(md5)) {
                        md5 = owner.hasher.format(target.packageName);
                        if (TextUtils.isEmpty(md5)) {
                            markResult(target, ScanResult.HASH_EXCEPTION);
                        } else {
                            target.md5 = md5;
                            pendingBatch.add(target);
                        }
                    } else {
                        target.md5 = md5;
                        pendingBatch.add(target);
                    }
                }
            }

            if (owner.cancelled.get()) {
                return false;
            } else {
                long timeDiff = System.currentTimeMillis() - startTime;
                int divisor;
                if (scannedCount == 0) {
                    divisor = 1;
                } else {
                    divisor = scannedCount;
                }

                // Threshold example: with intervalMs 2000, multiplier 1 and 4 hits, a flush
                // happens after 500 ms; with no hits the divisor is 1 and the wait is 2000 ms.
                // With intervalMs 2000 the multiplier climbs 1, 2, 3, 4 and stops there, because 5
                // × 2000 is not under 10,000.
                if (pendingBatch.size() >= 1000 || timeDiff >= batchMultiplier * intervalMs / divisor) {
                    new StringBuilder("mScanList.size()=").append(pendingBatch.size()).append(" Time").append(batchMultiplier * intervalMs / divisor);
                    if ((batchMultiplier + 1) * intervalMs < 10000L) {
                        ++batchMultiplier;
                    }

                    execute(new ScanBatchTask(this.owner, pendingBatch, cacheMap, callback));
                    // A new list is assigned after posting, so the posted batch is not changed by
                    // later targets; the timer and hit count restart with it.
                    pendingBatch = new ArrayList<>();
                    startTime = System.currentTimeMillis();
                    scannedCount = 0;
                }

                return true;
            }
        }
        return true;
    }

    @Override
    public boolean execute(Runnable runnable) {
        // Batches run on the same fixed pool as this task.
        return owner.postTask(runnable);
    }

    @Override
    protected void onStart() {
        // Set before the base start so that the first threshold is measured from the start of the
        // run.
        startTime = System.currentTimeMillis();
        super.onStart();
    }

    @Override
    public void onFinish(int scanMode) {
        if (!pendingBatch.isEmpty()) {
            execute(new ScanBatchTask(this.owner, pendingBatch, cacheMap, callback));
            pendingBatch = new ArrayList<>();
        }
        super.onFinish(scanMode);
    }

    @Override
    protected void onResult(ScanOutput output) {
        super.onResult(output);
    }

    @Override
    protected void onItem(ScanTarget target) {
        super.onItem(target);
    }

    /**
     * Reports the target and delivers an output with the given verdict without querying the
     * engine.
     */
    private void markResult(ScanTarget target, ScanResult verdict) {
        super.onItem(target);
        ScanOutput result = new ScanOutput(target);
        result.verdict = verdict;
        PackageHelper.resolveCertificate(owner.context, result, owner.config.flags);
        callback.deliver(result);
    }

    @Override
    protected void onPrepare() {
        // The snapshot is taken once per run, in onPrepare.
        if (owner.cache != null) {
            cacheMap = owner.cache.getAll();
        } else {
            cacheMap = null;
        }

        super.onPrepare();
    }

    @Override
    protected void onCancel() {
        // The pool is shut down and set to null under the controller's lock, so postTask returns
        // false afterwards and start builds a new pool; shutdown still runs batches that were
        // already queued.
        startCleanup();
        super.onCancel();
        synchronized (owner.lock) {
            if (owner.executor != null) {
                owner.executor.shutdown();
                owner.executor = null;
            }
        }
    }

    @Override
    protected void onError() {
        startCleanup();
        super.onError();
        synchronized (owner.lock) {
            if (owner.executor != null) {
                owner.executor.shutdown();
                owner.executor = null;
            }
        }
    }

    /**
     * Trims on a new thread rather than on the pool, which is shut down right after.
     */
    private void startCleanup() {
        CacheCleanRunnable cleanup = new CacheCleanRunnable(owner);
        (new Thread(cleanup)).start();
    }
}
