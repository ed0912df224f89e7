/*
 * Runs one LocalScanController scan on the controller's thread pool. It resolves app names for
 * found targets and wraps each dispatched target in a CloudScanTask. When the scan completes or is
 * cancelled, it flushes the scan cache on a separate thread and shuts the pool down. The started
 * and finished flags are set under a private lock.
 */
package com.ralrilin.privacy;

import java.util.concurrent.ThreadPoolExecutor;

final class LocalScanSession extends AbstractScanTask {
    final LocalScanController controller;
    private final ThreadPoolExecutor executor;
    private volatile boolean started;
    private volatile boolean finished;
    private final Object lock = new Object();

    public LocalScanSession(LocalScanController controller, ThreadPoolExecutor executor, ScanListener3 listener, AppSource source) {
        super(listener, source);
        this.controller = controller;
        this.executor = executor;
        this.started = false;
        this.finished = false;
    }

    private void launchFinishTask() {
        ScanFinishTask task = new ScanFinishTask(this.controller, (byte)0);
        (new Thread(task)).start();
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onResult(ScanOutput output) {
        super.onResult(output);
    }

    @Override
    public final boolean onFound(ScanTarget scanTarget) {
        // App names are resolved before the base class handles the target.
        PackageHelper.resolveAppName(this.controller.context, scanTarget, this.controller.getProcessFlags());
        return super.onFound(scanTarget);
    }

    @Override
    public final boolean submit(Runnable task) {
        // Returns false without queueing the task once the pool has been shut down.
        synchronized(this) {
            if (this.executor != null && !this.executor.isShutdown()) {
                this.executor.submit(task);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected final void onDispatched() {
        synchronized(this.lock) {
            this.started = true;
            boolean isFinished = this.finished;
        }

        super.onDispatched();
    }

    @Override
    protected final void dispatchTarget(ScanTarget target) {
        // Each target becomes one task that posts its result through the session's result handler.
        CloudScanTask task = new CloudScanTask(this.controller, target, this.resultHandler);
        this.submit(task);
        super.dispatchTarget(target);
    }

    @Override
    protected final void onCompleted() {
        // The cache flush runs on a new thread rather than on the pool, which is shut down below.
        this.launchFinishTask();
        super.onCompleted();
        synchronized(this.lock) {
            this.finished = true;
            boolean isStarted = this.started;
        }

        // shutdown lets CloudScanTasks already queued run to the end but accepts no new ones.
        this.executor.shutdown();
    }

    @Override
    protected final void onCancelled() {
        this.launchFinishTask();
        super.onCancelled();
        synchronized(this.lock) {
            this.finished = true;
            boolean isStarted = this.started;
        }

        this.executor.shutdown();
    }
}
