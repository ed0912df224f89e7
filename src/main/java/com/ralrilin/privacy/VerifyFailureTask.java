/*
 * Runnable posted to the flow's handler to report a failed verification on the listener's thread.
 * It then clears the listener, so the flow reports at most one terminal result.
 */
package com.ralrilin.privacy;

final class VerifyFailureTask implements Runnable {
    final PurchaseFlowState flowState;
    final String sku;
    final int code;
    final String message;

    VerifyFailureTask(PurchaseFlowState flowState, String sku, int code, String message) {
        this.flowState = flowState;
        this.sku = sku;
        this.code = code;
        this.message = message;
    }

    public final void run() {
        if (this.flowState.listener != null) {
            this.flowState.listener.onVerifyFailed(this.sku, this.code, this.message);
            this.flowState.listener = null;
        }
    }
}
