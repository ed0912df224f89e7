/*
 * Receives results from the supplement engine that FirstEngineScanSession.submitSupplement starts,
 * and merges each one with the first engine's output for the same filePath. Every supplement
 * output is stored in supplementResults. If the first output is already in resultsByHash, the pair
 * is picked and posted at once; if not, FirstEngineListener does the merge when its result
 * arrives. When a supplement run ends, targets batched during it start the next run.
 */
package com.ralrilin.privacy;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

final class SupplementEngineListener implements ScanListener3 {
    final ParallelScanController controller;
    private final FirstEngineScanSession session;
    private ScanCallback listener;
    private ScanResultHandler handler;

    SupplementEngineListener(ParallelScanController controller, FirstEngineScanSession session, ScanResultHandler handler) {
        this.controller = controller;
        this.session = session;
        this.handler = handler;
    }

    @Override
    public final void onScanStopped() {
        if (this.listener != null) {
            this.listener.onScanStopped();
        }

    }

    /**
     * Count and found events from the supplement engine are ignored, because progress comes from
     * the first engine.
     */
    @Override
    public final void onTotalCount(int count) {
    }

    @Override
    public final void setCallback(ScanCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onTargetFound(ScanTarget target) {
    }

    @Override
    public final void onScanResult(ScanOutput output) {
        Object[] result = new Object[]{output.packageName, output.virusName};
        // The output is stored in both branches, so FirstEngineListener can find it in all-cloud
        // mode.
        ScanOutput firstOutput = (ScanOutput)this.session.resultsByHash.get(output.filePath);
        SparseArray arrayResult;
        ScanOutput finalResult;

        if (firstOutput == null) {
            this.session.supplementResults.put(output.filePath, output);
        } else {
            this.session.supplementResults.put(output.filePath, output);
            arrayResult = new SparseArray();
            arrayResult.put(this.controller.localKey, firstOutput);
            arrayResult.put(this.controller.cloudKey, output);
            finalResult = this.controller.engineInfo.select(arrayResult);
            this.handler.postResult(finalResult);
        }
    }

    @Override
    public final void onScanStarted(List targets) {
        if (this.listener != null) {
            this.listener.onScanStarted();
        }

    }

    @Override
    public final void onScanFinished() {
        // Chains supplement runs: targets batched while this run was busy are submitted now,
        // except in all-cloud mode, where every target has already been sent.
        if (!this.session.allCloud && !this.session.pendingBatch.isEmpty()) {
            this.session.submitSupplement(this.session.pendingBatch);
            this.session.pendingBatch = new ArrayList();
        }

        if (this.listener != null) {
            this.listener.onScanFinished();
        }

    }

    @Override
    public final void release() {
        this.handler = null;
    }
}
