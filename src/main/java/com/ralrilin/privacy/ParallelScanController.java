/*
 * Combines a local scanner and a cloud scanner. A scan of a whole source runs a
 * FirstEngineScanSession on a one-thread executor: the first engine scans everything and passes
 * selected results on to the second engine for a supplement scan. engineInfo.select then merges
 * the two outputs for each target, using localKey and cloudKey. A single-target scan returns a
 * cached cloud verdict when it can be used and otherwise scans locally. It starts at most one
 * background cloud scan at a time across all instances, using a static flag.
 */
package com.ralrilin.privacy;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ParallelScanController extends AbstractScanner {
    public ScanTask config;
    public ResultPicker engineInfo;
    public AbstractScanner localController;
    public AbstractScanner cloudController;
    public int localKey;
    public int cloudKey;
    private ScanParams scanRequest;
    public final Context context;
    private FirstEngineScanSession session;
    /**
     * Guarded by lock; it is null before the first start, and FirstEngineScanSession sets it back
     * to null on completion or cancel.
     */
    volatile ThreadPoolExecutor executor;
    final Object lock;
    /**
     * Set here before a CloudScanRunner starts and cleared by that runner after its batch, and
     * every instance shares it.
     */
    static volatile boolean cloudScanRunning = false;

    private ParallelScanController(SdkContext context) {
        super(context);
        this.context = AppEnv.getContext();
        this.lock = new Object();
    }

    private boolean submitTask(Runnable task) {
        synchronized(this.lock) {
            // Before start, and after a session has cleared it, the executor is null and the task
            // is dropped.
            if (this.executor == null) {
                return false;
            }

            this.executor.execute(task);
            return true;
        }
    }

    private ScanOutput scanWithCloudFallback(com.ralrilin.privacy.ScanTarget scanTarget) {
        LocalScanController local;
        CloudScanController cloud;
        // Either controller may be the cloud one. The controller that is not a CloudScanController
        // is cast to LocalScanController, so any other pairing throws ClassCastException.
        if (this.cloudController instanceof CloudScanController) {
            local = (LocalScanController)this.localController;
            cloud = (CloudScanController)this.cloudController;
        } else {
            local = (LocalScanController)this.cloudController;
            cloud = (CloudScanController)this.localController;
        }

        com.ralrilin.privacy.ScanOutput cloudOutput = cloud.getCachedResult(scanTarget);
        com.ralrilin.privacy.ScanOutput finalOutput;

        // A cached cloud result is returned as it is only when it is known and isAcceptable
        // rejects it. With ALL configured, isAcceptable always returns true, so every target goes
        // on to a local scan.
        if (cloudOutput != null && cloudOutput.verdict != ScanResultType.UNKNOWN && !this.isAcceptable(cloudOutput)) {
            Object[] logArgs = new Object[]{scanTarget.packageName, cloudOutput.verdict, cloudScanRunning};
            return cloudOutput;
        } else {
            StringBuilder cacheMessage = (new StringBuilder("cannot get cloud cache: ")).append(scanTarget.packageName).append(" : ").append(cloudScanRunning);
            // A cached result that is UNKNOWN or accepted starts no cloud scan; the target is only
            // scanned locally.
            if (cloudOutput == null) {
                // Locks the class, since the flag is static and shared by all controllers.
                synchronized(ParallelScanController.class) {
                    if (!this.cloudScanRunning) {
                        this.cloudScanRunning = true;
                        StringBuilder startMessage = (new StringBuilder("start cloud scan : ")).append(cloudScanRunning);
                        // A trusted target triggers a scan of the whole request stored by init,
                        // and any other target a scan of just its package path.
                        CloudScanRunner runner = scanTarget.trusted ? new CloudScanRunner(cloud, this.scanRequest) : new CloudScanRunner(cloud, new PathAppSource(scanTarget.packageName));
                        (new Thread(runner)).start();
                    }
                }
            }

            // The local result is returned whether or not a cloud scan was started, and that cloud
            // scan runs on its own thread.
            finalOutput = local.scanLocal(scanTarget);
            StringBuilder finishMessage = (new StringBuilder("local scan finish: ")).append(scanTarget.packageName);
            return finalOutput;
        }
    }

    @Override
    public final ScanOutput scan(ScanTarget target) {
        long startTime = System.currentTimeMillis();
        // Applies the same minimum-duration padding as LocalScanController.scan: flags.startTime
        // milliseconds, with 0 turning it off.
        long minDuration = this.config.flags.startTime;
        ScanOutput output = this.scanWithCloudFallback(target);
        long elapsed = System.currentTimeMillis() - startTime;
        // Pad the scan up to the configured minimum duration
        if (minDuration != 0L && elapsed < minDuration) {
            try {
                Thread.sleep(minDuration - elapsed);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return output;
    }

    @Override
    public final void stop() {
        this.session.cancel();
    }

    @Override
    public final void start(AppSource source, ScanListener3 listener) {
        synchronized(this.lock) {
            // A missing or shut-down executor is replaced by a new single-thread one with an
            // unbounded queue.
            if (this.executor == null || this.executor.isShutdown()) {
                LinkedBlockingDeque queue = new LinkedBlockingDeque();
                this.executor = new ThreadPoolExecutor(1, 1, 500L, TimeUnit.MILLISECONDS, queue);
            }
        }

        this.session = new FirstEngineScanSession(this, listener, source);
        this.submitTask(this.session);
    }

    @Override
    public final boolean init(ScanParams params) {
        // Both controllers are always initialised, even when the first fails, and the params are
        // stored for later cloud runs.
        boolean localReady = this.localController.init(params);
        boolean cloudReady = this.cloudController.init(params);
        this.scanRequest = params;
        return localReady && cloudReady;
    }

    final boolean isAcceptable(ScanOutput output) {
        // ALL accepts every verdict. Otherwise HASH_EXCEPTION is always rejected, and each other
        // listed verdict is accepted only when its matching flag is configured. A verdict that is
        // not listed stays accepted.
        if (this.config.hasVerdict(ScanVerdict.ALL)) {
            return true;
        } else {
            boolean accepted = true;
            ScanResultType verdict = output.verdict;
            Object[] logArgs = new Object[]{verdict.name()};
            switch(verdict) {
                case HASH_EXCEPTION:
                    accepted = false;
                    break;
                case BLACK:
                    accepted = this.config.hasVerdict(ScanVerdict.BLACK);
                    break;
                case WHITE:
                    accepted = this.config.hasVerdict(ScanVerdict.WHITE);
                    break;
                case GREY:
                    accepted = this.config.hasVerdict(ScanVerdict.GREY);
                    break;
                case UNKNOWN:
                    accepted = this.config.hasVerdict(ScanVerdict.UNKNOWN);
                    break;
                case TIMEOUT:
                    accepted = this.config.hasVerdict(ScanVerdict.TIMEOUT);
                    break;
                case FAILURE:
                    accepted = this.config.hasVerdict(ScanVerdict.FAILURE);
                    break;
            }

            Object[] resultArgs = new Object[]{accepted};
            return accepted;
        }
    }

    @Override
    public final String getName() {
        return "parallel";
    }

    @Override
    public final void markTimeout(ScanTarget target) {
        this.localController.markTimeout(target);
        this.cloudController.markTimeout(target);
    }

    @Override
    public final boolean isScanning() {
        // A supplement or local scan that is still running after the session is done also counts
        // as scanning.
        return this.session != null && (!this.session.isDone() || this.localController.isScanning() || this.cloudController.isScanning());
    }

    @Override
    public final ProcessFlags getProcessFlags() {
        return this.config == null ? null : this.config.flags;
    }

    @Override
    public final void clearSession() {
        this.session = null;
    }

    /**
     * The byte argument is ignored; this constructor only lets ParallelScanControllerHolder reach
     * the private one.
     */
    ParallelScanController(SdkContext context, byte unused) {
        this(context);
    }
}
