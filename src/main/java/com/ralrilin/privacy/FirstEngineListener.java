/*
 * Handles events from the first engine during a parallel scan and merges its results with those of
 * the supplement engine. In all-cloud mode every target is already going to the supplement engine.
 * Each first result then either waits in resultsByHash or is merged at once with a supplement
 * result already in supplementResults. In the other mode, only results that isAcceptable accepts
 * wait for a supplement scan; they are gathered into batches for submitSupplement, and every other
 * result is posted right away.
 */
package com.ralrilin.privacy;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

final class FirstEngineListener implements ScanListener3 {
    final ParallelScanController controller;
    private final FirstEngineScanSession session;
    private int progress;
    private ScanCallback listener;

    FirstEngineListener(ParallelScanController controller, FirstEngineScanSession session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public final void onScanStopped() {
        if (this.listener != null) {
            this.listener.onScanStopped();
        }

    }

    @Override
    public final void onTotalCount(int count) {
        // The total is kept so onScanFinished can report it as the final progress.
        this.progress = count;
        Object[] logArgs = new Object[]{count};
        this.session.onTotal(count);
    }

    @Override
    public final void setCallback(ScanCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onTargetFound(ScanTarget target) {
        this.session.allFiles.add(target);
        this.session.onFound(target);
    }

    @Override
    public final void onScanResult(ScanOutput output) {
        final Object[] logArgs = new Object[]{output.packageName, output.virusName};
        SparseArray results;
        ScanOutput picked;

        // Results are paired by filePath, and whichever engine finishes second does the select and
        // the post.
        if (this.session.allCloud) {
            ScanOutput supplement = (ScanOutput)this.session.supplementResults.get(output.filePath);
            if (supplement == null) {
                this.session.resultsByHash.put(output.filePath, output);
            } else {
                results = new SparseArray();
                // select receives both outputs, keyed by localKey and cloudKey.
                results.put(this.controller.localKey, output);
                results.put(this.controller.cloudKey, supplement);
                picked = this.controller.engineInfo.select(results);
                this.session.resultHandler.postResult(picked);
            }
        } else if (this.controller.isAcceptable(output)) {
            this.session.resultsByHash.put(output.filePath, output);
            ScanTarget target = new ScanTarget(output);
            this.session.pendingBatch.add(target);
            // A batch is submitted once it holds at least 3 targets and the cloud controller is
            // idle. While the controller is busy the batch keeps growing, so 5 targets queued
            // during one cloud run go out together later.
            if (this.session.pendingBatch.size() >= 3 && !this.controller.cloudController.isScanning()) {
                this.session.submitSupplement(this.session.pendingBatch);
                this.session.pendingBatch = new ArrayList();
            }
        } else {
            // Rejected results are picked with an empty cloud slot and posted without waiting.
            results = new SparseArray();
            results.put(this.controller.localKey, output);
            results.put(this.controller.cloudKey, null);
            picked = this.controller.engineInfo.select(results);
            this.session.resultHandler.postResult(picked);
        }

    }

    @Override
    public final void onScanStarted(List targets) {
        this.session.awaitingStart = false;
        if (this.listener != null) {
            this.listener.onScanStarted();
        }

    }

    @Override
    public final void onScanFinished() {
        Logger3.info("first engine scanFinished");
        this.session.onProgress(this.progress);
        // Whatever is left in the batch is flushed here. If the batch is empty, submitSupplement
        // starts nothing. If the cloud controller is still busy,
        // SupplementEngineListener.onScanFinished sends the remainder instead.
        if (!this.session.allCloud && !this.controller.cloudController.isScanning()) {
            this.session.submitSupplement(this.session.pendingBatch);
            this.session.pendingBatch = new ArrayList();
        }

        if (this.listener != null) {
            this.listener.onScanFinished();
        }

    }

    @Override
    public final void release() {
    }
}
