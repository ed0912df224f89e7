/*
 * Runnable posted to the flow's handler to report a purchase failure on the listener's thread. It
 * clears the listener afterwards, so the failure is reported at most once and later tasks that
 * check the listener do nothing.
 */
package com.ralrilin.privacy;

 final class FailureTask implements Runnable {
    final PurchaseFlowState flowState;
    final String sku;
    final int code;
    final String message;

    FailureTask(PurchaseFlowState flowState, String sku, int code, String message) {
        this.flowState = flowState;
        this.sku = sku;
        this.code = code;
        this.message = message;
    }

    public final void run() {
        if (this.flowState.listener != null) {
            this.flowState.listener.onPurchaseFailed(this.sku, this.code, this.message);
            this.flowState.listener = null;
        }
    }
}
