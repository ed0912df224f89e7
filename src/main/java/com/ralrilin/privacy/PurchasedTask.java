/*
 * Runnable that reports a successful purchase on the flow's handler thread. It keeps the listener
 * set so that the verification result can still reach it.
 */
package com.ralrilin.privacy;

final class PurchasedTask implements Runnable {
    final PurchaseFlowState flowState;
    final String sku;

    PurchasedTask(PurchaseFlowState flowState, String sku) {
        this.flowState = flowState;
        this.sku = sku;
    }

    public final void run() {
        if (this.flowState.listener != null) {
            this.flowState.listener.onPurchased(this.sku);
        }
    }
}
