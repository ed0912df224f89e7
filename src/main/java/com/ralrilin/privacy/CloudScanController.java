/*
 * Cloud scanner that gives each app a verdict, either from its result cache or by sending the
 * app's MD5 to the scan engine, alone or in batches. Before each network query it checks
 * connectivity, the global cloud switch, a daily mobile-data budget kept in preferences and the
 * per-network rules in the config. The config, hasher, engine and thread count are public fields
 * and must be set before init, which builds the cache and its expiry. start builds a fixed thread
 * pool and posts a FastScanTask to it; that task reads the cancelled flag and the cache, and shuts
 * the pool down under the lock on cancel or error.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloudScanController extends AbstractScanner {

    CloudScanController(SdkContext ctx) {
        super(ctx);
    }

    /**
     * Keyed by the target's filePath fingerprint, so registering a target with the same
     * fingerprint again replaces the earlier entry; synchronizedMap keeps puts from different
     * threads from corrupting the map.
     */
    final Map pendingScans = Collections.synchronizedMap(new HashMap());
    /**
     * Read from the inherited env once, at construction.
     */
    public final Context context = env.getContext();
    /**
     * Created in start and shut down and set to null by FastScanTask on cancel or error; it is
     * only read or replaced while holding lock.
     */
    ThreadPoolExecutor executor;
    final Object lock = new Object();
    public HashFormatter hasher;
    public AppPolicy config;
    private FastScanTask currentTask;
    /**
     * Set by cancel and cleared by start; FastScanTask polls it between files so that it stops
     * early.
     */
    final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Used as both the core and the maximum pool size, so it must be positive before start, or
     * ThreadPoolExecutor throws IllegalArgumentException.
     */
    public int threadCount;
    public Scanner engine;
    public boolean useLocalCache;
    /**
     * In-memory copy of the stored TotalDataConsumed value, updated only by recordDataUsage.
     */
    private long totalDataConsumed;
    /**
     * Set by init from hours to milliseconds; 0 means cached verdicts never expire.
     */
    private long cacheExpireMs;
    long lastScanTime;

    /* Scans a single target, reusing a still valid cached verdict when allowed,
       and pads the call up to the configured minimum duration. */
    @Override
    public final ScanOutput scan(ScanTarget target) {
        // startTime is used for the minimum-duration padding, while scanStart is used for the
        // elapsedMs reported on the output.
        long startTime = System.currentTimeMillis();
        long minDuration = config.flags.minScanTime;
        long scanStart = System.currentTimeMillis();
        Object[] args = new Object[]{target.packageName};
        // Gives the target its fingerprint before the cache lookup.
        ensureHash(target);
        String md5 = target.md5;
        ScanOutput output;
        if (cache != null) {
            output = cache.get(target);
        } else {
            output = null;
        }
        // The MD5 comes from the target first, then from the cached record's "md5" extra, and only
        // if both are empty is it computed by the hasher over packageName.
        if (TextUtils.isEmpty(md5) && output != null) {
            md5 = output.getExtra("md5");
        }
        if (TextUtils.isEmpty(md5)) {
            md5 = hasher.format(target.packageName);
        }
        target.md5 = md5;
        Object[] hashArgs = new Object[]{target.packageName, md5};
        if (isScanAvailable()) {
            // A cached verdict is reused only if the network rules allow it, it has not expired
            // and it is not an MD5-only placeholder; otherwise the engine is queried and the fresh
            // result is cached and its scanTime is added to the data counter.
            if (isNetworkAllowed() && output != null && !isCacheExpired(output) && !isMd5Result(output)) {
                PackageHelper.resolveCertificate(context, output, config.flags);
            } else {
                output = engine.scan(target);
                PackageHelper.resolveCertificate(context, output, config.flags);
                if (cache != null) {
                    cache.put(output);
                }
                recordDataUsage(output.scanTime);
            }
        } else {
            // When the cloud is unavailable, a missing or placeholder cache entry becomes a new
            // output with verdict DISABLE, so the caller always gets a non-null result.
            if (cache != null) {
                output = cache.get(target);
            } else {
                output = null;
            }
            if (output == null || output.verdict == ScanResult.MD5) {
                output = new ScanOutput(target);
                output.verdict = ScanResult.DISABLE;
            }
            PackageHelper.resolveCertificate(context, output, config.flags);
        }
        long finishTime = System.currentTimeMillis();
        output.elapsedMs = finishTime - scanStart;
        output.completedAt = finishTime;
        long elapsed = System.currentTimeMillis() - startTime;
        // Pads the call up to minScanTime; for example, with a minimum of 500 ms and 120 ms used,
        // it sleeps 380 ms. An interrupt just ends the wait early.
        if (minDuration != 0L && elapsed < minDuration) {
            try {
                Thread.sleep(minDuration - elapsed);
            } catch (InterruptedException e) {
            }
        }
        return output;
    }

    /**
     * For each target whose file is at most config.size bytes, computes the file MD5 and stores it
     * in the cache as a record with verdict MD5, skipping records that already hold an MD5.
     * Returns false only for a null list. The cache must be non-null whenever a hash is stored.
     */
    public final boolean computeMd5s(List list) {
        if (list != null) {
            long limit = config.size;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ScanTarget target = (ScanTarget) iterator.next();
                // packageName is treated as a file path; File.length returns 0 for a missing file,
                // so such a target passes the size check.
                File file = new File(target.packageName);
                if (file.length() <= limit) {
                    ensureHash(target);
                    ScanOutput record = null;
                    if (cache != null) {
                        record = cache.get(target);
                    }
                    if (record == null) {
                        record = new ScanOutput(target);
                    } else {
                        String cachedMd5 = record.getExtra("md5");
                        if (!TextUtils.isEmpty(cachedMd5)) {
                            continue;
                        }
                    }

                    String md5 = Md5Util.fileMd5(target.packageName);
                    boolean success = !TextUtils.isEmpty(md5);
                    if (success) {
                        // The hash is kept only if the record has an extras map, and the MD5
                        // verdict marks the record as a placeholder that scan and getCachedResult
                        // do not treat as a real verdict.
                        if (record.extras != null) {
                            record.extras.put("md5", md5);
                        }
                        record.verdict = ScanResult.MD5;
                        cache.put(record);
                        Object[] args = new Object[]{target.signature, md5};
                    } else {
                        Object[] args = new Object[]{target.signature};
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final StatusFlags getScanConfig() {
        // Returns null until config has been set.
        if (config == null) {
            return null;
        }
        return config.flags;
    }

    @Override
    public final String getName() {
        return "cloud";
    }

    /**
     * config must be set before this runs. For example, minLevel 2 gives an expiry of 7,200,000
     * ms, and a maxLevel of 40 is raised to the minimum capacity of 100.
     */
    @Override
    public final boolean init(ScanParams params) {
        cacheExpireMs = config.network.minLevel;
        cacheExpireMs = cacheExpireMs * 60 * 60 * 1000L;
        CloudCacheHolder holder = new CloudCacheHolder(context);
        holder.store.capacity = config.network.maxLevel;
        if (holder.store.capacity < 100) {
            holder.store.capacity = 100;
        }
        cache = holder.store;
        if (useLocalCache) {
            resultDb = new ResultCacheDb(context);
        }
        return true;
    }

    /**
     * Returns false for null.
     */
    static boolean isMd5Result(ScanOutput output) {
        return output != null && ScanResult.MD5.equals(output.verdict);
    }

    /**
     * Fills filePath with the fingerprint of packageName only when it is empty, so an existing
     * fingerprint is never recomputed.
     */
    static void ensureHash(ScanTarget target) {
        if (TextUtils.isEmpty(target.filePath)) {
            target.filePath = ScanTarget.computeFingerprint(target.packageName);
        }
    }

    /**
     * Returns null when there is no cache or no entry, or when the entry is expired or an MD5
     * placeholder; otherwise it returns the cached verdict.
     */
    public final ScanOutput getCachedResult(ScanTarget target) {
        ensureHash(target);
        if (cache != null) {
            ScanOutput output = cache.get(target);
            if (output != null) {
                if (!isCacheExpired(output) && !isMd5Result(output)) {
                    return output;
                } else {
                    return null;
                }
            } else {
                return output;
            }
        } else {
            return null;
        }
    }

    /**
     * Age is measured from the "modifyTime" extra. For example, with a 1-hour expiry, an entry
     * modified 2 hours ago is expired. Null output or zero expiry never counts as expired.
     */
    final boolean isCacheExpired(ScanOutput output) {
        if (output != null && cacheExpireMs != 0) {
            String timeStr = output.getExtra("modifyTime");
            long time = ScanOutput.toLong(timeStr);
            return (System.currentTimeMillis() - time) >= cacheExpireMs;
        }
        return false;
    }

    /**
     * Collects up to 100 targets that need a cloud verdict and sends them in one engine.scanBatch
     * call. Targets with a fresh real cached verdict are skipped, as are unhashed targets whose
     * file is too large. If the cloud is unavailable, it waits config.priority ms instead and
     * scans nothing.
     */
    public final void scanBatch(AppSource source) {
        if (isScanAvailable()) {
            List records = new ArrayList();
            for (ScanTarget target : (List<ScanTarget>) source.getTargets()) {
                ensureHash(target);
                ScanOutput record;
                if (cache != null) {
                    record = cache.get(target);
                    if (record != null && !isCacheExpired(record) && !isMd5Result(record)) {
                        Object[] args = new Object[]{target.packageName};
                        continue;
                    }
                } else {
                    record = null;
                }

                String md5 = null;
                if (record != null) {
                    md5 = record.getExtra("md5");
                }

                if (TextUtils.isEmpty(md5)) {
                    File file = new File(target.packageName);
                    // The boundary is inclusive here: a file of exactly config.size bytes is
                    // skipped, while computeMd5s would still hash it.
                    if (file.length() >= config.size) {
                        Logger3.log("CloudScanController", "cloud scan skip, for too large ：" + target.packageName);
                        continue;
                    }

                    md5 = hasher.format(target.packageName);
                }

                target.md5 = md5;
                if (!TextUtils.isEmpty(md5)) {
                    records.add(target);
                    Object[] args = new Object[]{target.packageName};
                    if (records.size() >= 100) {
                        break;
                    }
                }
                if (records.size() >= 1000) {
                    break;
                }
            }

            if (!records.isEmpty()) {
                long totalCost = 0L;
                List results = engine.scanBatch(records);
                Iterator iterator = results.iterator();

                while (iterator.hasNext()) {
                    ScanOutput output = (ScanOutput) iterator.next();
                    // FAILURE outputs are not cached, but their scanTime still counts towards the
                    // data total.
                    if (output.verdict != ScanResult.FAILURE) {
                        PackageHelper.resolveCertificate(context, output, config.flags);
                        if (cache != null) {
                            cache.put(output);
                        }
                    }

                    totalCost += output.scanTime;
                }

                recordDataUsage(totalCost);
            }
            return;
        }
        long delay = config.priority;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void start(AppSource source, ScanListener3 listener) {
        lastScanTime = System.currentTimeMillis();
        cancelled.set(false);
        engine.resume();
        synchronized (lock) {
            // Builds a new pool if none exists or the last one was shut down by the task's cancel
            // or error handling. The unbounded deque queues extra tasks instead of rejecting them.
            if (executor == null || executor.isShutdown()) {
                LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
                executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
            }
        }

        // Replaces any previous task, so isRunning reflects only the latest run.
        currentTask = new FastScanTask(this, listener, source);
        if (postTask(currentTask)) {
            ;
        }

    }

    @Override
    public final boolean isRunning() {
        return currentTask != null && !currentTask.isFinished();
    }

    @Override
    public final void cancel() {
        // The flag is set first so the task's scanFile returns false at its next check, even
        // before stop is delivered.
        cancelled.set(true);
        engine.cancel();
        if (currentTask != null) {
            currentTask.stop();
        }

    }

    @Override
    public final void reset() {
        // Only forgets the task, so isRunning returns false; it does not stop anything.
        currentTask = null;
    }

    @Override
    public final void registerPending(ScanTarget target) {
        Object[] args = new Object[]{target.packageName};
        pendingScans.put(target.filePath, target);
    }

    /**
     * Decides from config.network alone: if disabled, false; if ALWAYS is allowed, true; otherwise
     * the rule for the current network class applies. For example, class 3 with only WIFI allowed
     * gives false. An unknown class stays true.
     */
    final boolean isNetworkAllowed() {
        NetworkSettings config = this.config.network;
        boolean result = true;
        if (!config.enabled) {
            return false;
        } else if (config.allows(NetworkType.ALWAYS)) {
            return true;
        } else {
            int networkClass = NetworkUtils.getNetworkClass(context);
            // 1 = Wi-Fi, 2/3/4 = 2G/3G/4G mobile
            switch (networkClass) {
                case 1:
                    result = config.allows(NetworkType.WIFI);
                    break;
                case 2:
                    result = config.allows(NetworkType.MOBILE_2G);
                    break;
                case 3:
                    result = config.allows(NetworkType.MOBILE_3G);
                    break;
                case 4:
                    result = config.allows(NetworkType.MOBILE_4G);
                    break;
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * Counts usage only off Wi-Fi. The day index is milliseconds divided by 86,400,000. On a new
     * day the stored total is reset to this cost; on the same day a non-zero cost is added. For
     * example, 5000 plus 300 gives 5300. Synchronized so that the read-add-write sequence is not
     * interleaved on this controller.
     */
    final synchronized void recordDataUsage(long costByteSize) {
        if (NetworkUtils.getNetworkClass(context) != 1) {
            PrefsStore pref = env.getPrefs();
            long lastRecordDay = pref.getLong("DataConsumeRecordDay");
            long currentDay = System.currentTimeMillis() / 86400000L;
            pref.putLong("DataConsumeRecordDay", currentDay);
            if (lastRecordDay != currentDay) {
                pref.putLong("TotalDataConsumed", costByteSize);
                totalDataConsumed = costByteSize;
                Object[] args = new Object[]{totalDataConsumed};
            } else if (costByteSize != 0L) {
                totalDataConsumed = pref.getLong("TotalDataConsumed");
                totalDataConsumed = totalDataConsumed + costByteSize;
                pref.putLong("TotalDataConsumed", totalDataConsumed);
                Object[] args = new Object[]{totalDataConsumed, costByteSize};
            }
        }
    }

    /**
     * Checks run in order: connectivity, the global cloud switch, the mobile daily data budget,
     * and then the availability rules. Unlike isNetworkAllowed, an unknown network class yields
     * false.
     */
    final boolean isScanAvailable() {
        boolean result = false;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger3.warn("CloudScanController", "Network is not connected!");
            return false;
        } else if (!env.getSettings().getCloudConfig().isEnabled()) {
            return false;
        } else {
            int networkType = NetworkUtils.getNetworkClass(context);
            long limit;
            if (networkType != 1) {
                // cacheTime acts as the daily byte limit, and a negative value turns the budget
                // check off. Calling recordDataUsage(0) resets the counter on a new day; on the
                // same day the field keeps its last value. For example, with a limit of 1000 and
                // 1500 consumed, the scan is disabled.
                limit = config.cacheTime;
                if (limit >= 0) {
                    recordDataUsage(0L);
                    if (totalDataConsumed > limit) {
                        Logger3.log("CloudScan", "cloud scan disable, reason: mTotalDataConsumed: %s is larger than limit: %s", totalDataConsumed, limit);
                        return false;
                    }
                }
            }

            // OFF is tested before ALWAYS, so OFF wins if both are set.
            if (config.allowsNetwork(NetworkScope.OFF)) {
                Logger3.log("CloudScan", "cloud scan disable, reason: CloudEngineConfig.AvailableCond.OFF");
                return false;
            } else if (config.allowsNetwork(NetworkScope.ALWAYS)) {
                return true;
            } else {
                // 1 = Wi-Fi, 2/3/4 = 2G/3G/4G mobile
                switch (networkType) {
                    case 1:
                        result = config.allowsNetwork(NetworkScope.WIFI);
                        break;
                    case 2:
                        result = config.allowsNetwork(NetworkScope.MOBILE_2G);
                        break;
                    case 3:
                        result = config.allowsNetwork(NetworkScope.MOBILE_3G);
                        break;
                    case 4:
                        result = config.allowsNetwork(NetworkScope.MOBILE_4G);
                        break;
                    default:
                        Logger3.log("CloudScan", "cloud scan disable, reason: unknow network: %s", networkType);
                        result = false;
                        break;
                }

                Object[] args = new Object[]{networkType};
                return result;
            }
        }
    }

    /**
     * Returns false when no pool exists, either before start or after the task's cancel or error
     * handling has shut it down.
     */
    final boolean postTask(Runnable runnable) {
        synchronized (lock) {
            if (executor != null) {
                executor.execute(runnable);
                return true;
            } else {
                return false;
            }
        }
    }
}
