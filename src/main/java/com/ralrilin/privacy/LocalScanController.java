/*
 * Scans apps with the local engine and wraps two caches around it: an optional scan cache of
 * earlier verdicts, and a result cache that can report that a target needs no scan. start builds a
 * fixed pool of threadCount threads and runs a LocalScanSession on it. The session sends each
 * target as a CloudScanTask, which calls scanLocal. Those tasks share the stopped and running
 * flags and the pendingScans map with this controller, and init creates the caches that start and
 * scanLocal read.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocalScanController extends AbstractScanner {
    public boolean useCache;
    public int threadCount;
    public ScanRequest engineInfo;
    private LocalScanSession scanSession;
    public ProcessEntry config;
    public final Context context;
    /**
     * Holds the filePath keys of targets passed to markTimeout; CloudScanTask posts TIMEOUT for
     * these instead of scanning them, and each start clears the map.
     */
    final Map pendingScans;
    final AtomicBoolean stopped;
    /**
     * In this code only stop changes running, setting it to false; CloudScanTask waits while it is
     * true.
     */
    final AtomicBoolean running;

    private LocalScanController(SdkContext context) {
        super(context);
        this.context = AppEnv.getContext();
        this.pendingScans = Collections.synchronizedMap(new HashMap());
        this.stopped = new AtomicBoolean(false);
        this.running = new AtomicBoolean(false);
    }

    @Override
    public final ScanOutput scan(ScanTarget target) {
        long startTime = System.currentTimeMillis();
        // flags.startTime acts as a minimum total duration in milliseconds, and 0 turns the
        // padding off.
        long minDuration = this.config.flags.startTime;
        ScanOutput output = this.scanLocal(target);
        long elapsed = System.currentTimeMillis() - startTime;
        // Pad the scan up to the configured minimum duration
        if (minDuration != 0L && elapsed < minDuration) {
            try {
                // For example, a minimum of 500 and a scan of 120 ms sleep for 380 ms. An
                // interrupt ends the sleep early and sets the thread's interrupt flag again.
                Thread.sleep(minDuration - elapsed);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return output;
    }

    @Override
    public final void stop() {
        // Setting stopped makes queued and waiting CloudScanTasks drop their work, and clearing
        // running lets none of them stay in its wait loop.
        this.stopped.set(true);
        this.running.set(false);
        if (this.scanSession != null) {
            this.scanSession.cancel();
        }

    }

    @Override
    public final void start(AppSource source, ScanListener3 listener) {
        // stopped is cleared first, so a stop from an earlier run does not drop the new run's
        // tasks.
        this.stopped.set(false);
        // The scan cache is tagged with the current engine name and version before scanning
        // starts.
        if (this.scanCache != null) {
            ((ScanCacheStore)this.scanCache).engineVer = this.engineInfo.getEngineName();
            ((ScanCacheStore)this.scanCache).libVer = this.engineInfo.getEngineVersion();
        }

        this.pendingScans.clear();
        // threadCount must be at least 1, or ThreadPoolExecutor throws IllegalArgumentException.
        // The queue is unbounded, so tasks queue up instead of being rejected while the pool is
        // open.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(this.threadCount, this.threadCount, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
        this.scanSession = new LocalScanSession(this, executor, listener, source);
        // The session is the first task on the pool, and it then dispatches targets to the same
        // pool.
        executor.execute(this.scanSession);
    }

    @Override
    public final boolean init(ScanParams params) {
        // A missing resolver, engine name or engine version throws IllegalArgumentException and
        // leaves scanCache unchanged; otherwise init returns true.
        if (this.config.scanCacheEnabled) {
            ScanCacheHolder holder = new ScanCacheHolder(this.context);
            holder.store.engineVer = this.engineInfo.getEngineName();
            holder.store.libVer = this.engineInfo.getEngineVersion();
            if (holder.store.resolver == null) {
                throw new IllegalArgumentException("resolver is unset or null");
            }
            if (TextUtils.isEmpty(holder.store.engineVer)) {
                throw new IllegalArgumentException("engineVer is unset or null");
            }
            if (TextUtils.isEmpty(holder.store.libVer)) {
                throw new IllegalArgumentException("siglibVer is unset or null");
            }
            this.scanCache = holder.store;
        }

        if (this.useCache) {
            this.resultCache = new ResultCacheDb(this.context);
        }

        return true;
    }

    @Override
    public final String getName() {
        return "local";
    }

    @Override
    public final void markTimeout(ScanTarget target) {
        this.pendingScans.put(target.filePath, target);
    }

    public final ScanOutput scanLocal(ScanTarget target) {
        // Each target goes through the scan cache, then the size limit, then the result cache,
        // then the engine, and each later step runs only while there is still no output.
        long startTime = System.currentTimeMillis();
        String fingerprint = target.filePath;
        if (TextUtils.isEmpty(fingerprint)) {
            fingerprint = ScanTarget.computeFingerprint(target.packageName);
            target.filePath = fingerprint;
        }

        target.putExtra("scanHash", this.engineInfo.getDataPath());
        target.putExtra("engineVer", this.engineInfo.getEngineName());
        target.putExtra("siglibVer", this.engineInfo.getEngineVersion());
        ScanOutput output = null;
        ScanOutput result;
        if (!TextUtils.isEmpty(fingerprint)) {
            if (this.scanCache != null) {
                output = this.scanCache.lookup(target);
                if (output != null) {
                    String virusName = output.virusName;
                    // A cached verdict is derived from the virus name: an empty name gives GREY, a
                    // name starting with "White" gives WHITE, and any other name gives BLACK plus
                    // a risk level from ThreatClassifier.
                    if (TextUtils.isEmpty(virusName)) {
                        output.verdict = ScanResultType.GREY;
                    } else if (virusName.startsWith("White")) {
                        output.verdict = ScanResultType.WHITE;
                    } else {
                        output.verdict = ScanResultType.BLACK;
                        output.riskLevel = ThreatClassifier.getThreatLevel(virusName);
                    }

                    PackageHelper.resolveCertificate(this.context, output, this.config.flags);
                    Object[] logArgs = new Object[]{output.signature, output.getExtra("md5"), output.virusName};
                }
            }

            if (output == null) {
                File file = new File(target.packageName);
                // Files larger than config.timestamp bytes are reported as GREY without a scan.
                // File.length returns 0 for a missing path, so such a path never takes this
                // branch.
                if (file.length() > this.config.timestamp) {
                    output = new ScanOutput(target);
                    output.verdict = ScanResultType.GREY;
                    PackageHelper.resolveCertificate(this.context, output, this.config.flags);
                    Logger3.log("LocalScanController", "local scan, input file is larger  , skip ");
                } else {
                    PackageHelper.resolvePackage(this.context, target);
                    // When the result cache says no scan is needed, the target is reported as
                    // WHITE and the output is also written to the scan cache.
                    if (this.resultCache != null && !this.resultCache.needsScan(target)) {
                        output = new ScanOutput(target);
                        output.verdict = ScanResultType.WHITE;
                        PackageHelper.resolveCertificate(this.context, output, this.config.flags);
                        if (this.scanCache != null) {
                            this.scanCache.save(output);
                        }

                        Object[] logArgs = new Object[]{output.signature, output.getExtra("md5")};
                    }
                }
            }

            if (output == null) {
                // This runs only after a miss in both caches, and the engine output is saved so a
                // later lookup can hit the scan cache.
                output = this.engineInfo.scan(target);
                PackageHelper.resolveCertificate(this.context, output, this.config.flags);
                if (this.scanCache != null) {
                    this.scanCache.save(output);
                }
            }

            result = output;
        } else {
            // When there is no fingerprint, not even one computed from packageName, only the app
            // name is resolved and the verdict is HASH_EXCEPTION.
            PackageHelper.resolveAppName(this.context, target, this.getProcessFlags());
            result = new ScanOutput(target);
            result.verdict = ScanResultType.HASH_EXCEPTION;
        }

        long endTime = System.currentTimeMillis();
        // costTime covers every branch, cache hits included.
        result.costTime = endTime - startTime;
        result.timestamp = endTime;
        return result;
    }

    @Override
    public final boolean isScanning() {
        // The controller counts as busy while a session exists and is not done; clearSession drops
        // the session.
        return this.scanSession != null && !this.scanSession.isDone();
    }

    @Override
    public final ProcessFlags getProcessFlags() {
        return this.config == null ? null : this.config.flags;
    }

    @Override
    public final void clearSession() {
        this.scanSession = null;
    }

    /**
     * The byte argument is ignored; this constructor only lets LocalScanControllerHolder reach the
     * private one.
     */
    LocalScanController(SdkContext context, byte unused) {
        this(context);
    }
}
