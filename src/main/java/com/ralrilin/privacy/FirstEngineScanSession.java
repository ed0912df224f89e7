/*
 * Drives one parallel scan. It starts the first engine over the session's source with a
 * FirstEngineListener, and it starts the supplement engine on target lists with a
 * SupplementEngineListener. It owns the state that both listeners share: the list of found
 * targets, the pending batch, the all-cloud flag, and two synchronized maps of results keyed by
 * filePath. When it completes or is cancelled, it shuts down and clears the controller's executor,
 * so the next start builds a new one.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FirstEngineScanSession extends AbstractScanTask {
    private boolean active;
    private long startTime;
    private long endTime;
    List allFiles;
    List pendingBatch;
    boolean allCloud;
    final ParallelScanController controller;
    /**
     * resultsByHash holds first-engine outputs and supplementResults holds supplement outputs,
     * each waiting for its partner with the same filePath.
     */
    final Map resultsByHash;
    final Map supplementResults;

    public FirstEngineScanSession(ParallelScanController controller, ScanListener3 listener, AppSource source) {
        super(listener, source);
        this.allCloud = false;
        this.resultsByHash = Collections.synchronizedMap(new HashMap());
        this.supplementResults = Collections.synchronizedMap(new HashMap());
        this.controller = controller;
    }

    void submitSupplement(List targets) {
        Object[] logArgs = new Object[]{0};
        int count = targets == null ? 0 : targets.size();
        logArgs[0] = count;
        Logger3.logFormat("ParallelScanController", "submitSupplement %d", logArgs);
        // A null list, or an empty one other than the live allFiles list, starts nothing.
        if (targets != null && (!targets.isEmpty() || targets == this.allFiles)) {
            TargetListSource source = new TargetListSource(targets);
            SupplementEngineListener listener = new SupplementEngineListener(this.controller, this, this.resultHandler);
            this.controller.cloudController.start(source, listener);
        }

    }

    @Override
    protected final void onStart() {
        // Both lists are created before super.onStart and before the first engine starts, because
        // listener callbacks add to them.
        this.allFiles = new ArrayList();
        this.pendingBatch = new ArrayList();
        super.onStart();
        final AppSource source = this.source;
        StringBuilder message = (new StringBuilder("firstController: ")).append(this.controller.localController.getClass());
        FirstEngineListener listener = new FirstEngineListener(this.controller, this);
        this.controller.localController.start(source, listener);
        // With ALL configured, the supplement engine gets the live allFiles list right after the
        // first engine starts, even while the list is still empty; submitSupplement accepts only
        // this one empty list.
        if (this.controller.config.hasVerdict(ScanVerdict.ALL)) {
            this.allCloud = true;
            this.submitSupplement(this.allFiles);
        }

    }

    @Override
    public final boolean submit(Runnable task) {
        return false;
    }

    @Override
    protected final void onDispatched() {
    }

    @Override
    protected final void onCompleted() {
        super.onCompleted();
        // This runs under the controller lock, as submitTask and start do. A null executor makes
        // submitTask return false and makes start build a new executor.
        synchronized(this.controller.lock) {
            this.controller.executor.shutdown();
            this.controller.executor = null;
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        synchronized(this.controller.lock) {
            this.controller.executor.shutdown();
            this.controller.executor = null;
        }
    }

    @Override
    public final void onScanStarted() {
        super.onScanStarted();
        this.startTime = System.currentTimeMillis();
        this.active = false;
    }

    @Override
    public final void onScanFinished() {
        super.onScanFinished();
        this.active = true;
        this.endTime = System.currentTimeMillis();
        // Logs the number of found targets and the time elapsed since onScanStarted.
        LogManager.submit(new ScanLogEvent(this.controller.context, "0", this.allFiles.size(), this.endTime - this.startTime, -1, "", this.endTime));
    }
}
