/*
 * Receives the verification result for one purchase flow and delivers it to the flow's listener on
 * the handler's thread. Both paths end the flow through compareAndSet on pending. Only the first
 * terminal result, whether from here or from LaunchpadCallback's failure path, reaches the
 * listener, which is then cleared.
 */
package com.ralrilin.privacy;

import android.os.Looper;

import org.json.JSONObject;

final class VerifyResultCallback implements PurchaseVerifier.VerifyCallback {
    final PurchaseFlowState flowState;

    VerifyResultCallback(PurchaseFlowState flowState) {
        this.flowState = flowState;
    }

    @Override
    public final void onVerifyFailed(String sku, int errorCode, String errorMsg) {
        PurchaseFlowState flowState = this.flowState;
        if (flowState.pending.compareAndSet(true, false)) {
            // On the handler's thread the listener is called directly; otherwise VerifyFailureTask
            // does the same work after being posted.
            if (flowState.handler.getLooper() == Looper.myLooper()) {
                if (flowState.listener != null) {
                    flowState.listener.onVerifyFailed(sku, errorCode, errorMsg);
                    flowState.listener = null;
                    return;
                }
                return;
            }
            flowState.handler.post(new VerifyFailureTask(flowState, sku, errorCode, errorMsg));
        }
    }

    @Override
    public final void onVerifySucceeded(String sku, JSONObject returnExtraJson) {
        PurchaseFlowState flowState = this.flowState;
        new StringBuilder("purchase flow callBackOnVerifySucceeded:").append(sku).append(" returnExtraJson:").append(returnExtraJson);
        if (flowState.pending.compareAndSet(true, false)) {
            if (flowState.handler.getLooper() == Looper.myLooper()) {
                if (flowState.listener != null) {
                    flowState.listener.onVerifySucceeded(sku, returnExtraJson);
                    flowState.listener = null;
                    return;
                }
                return;
            }
            // From another thread the result is posted instead of called directly, and the task
            // also clears the listener after delivery.
            flowState.handler.post(new VerifySuccessTask(flowState, sku, returnExtraJson));
        }
    }
}
