/*
 * Runnable that tells the given listener its purchase was rejected, with code -2000 and "Is
 * Purchasing". It uses its own listener field, so the running flow's listener is left untouched.
 */
package com.ralrilin.privacy;

public final class PurchasingRejectTask implements Runnable {
    final PurchaseFlowState flowState;
    final IapManager.PurchaseListener listener;
    final String sku;

    public PurchasingRejectTask(PurchaseFlowState flowState, IapManager.PurchaseListener listener, String sku) {
        this.flowState = flowState;
        this.listener = listener;
        this.sku = sku;
    }

    public final void run() {
        if (this.listener != null) {
            this.listener.onPurchaseFailed(this.sku, -2000, "Is Purchasing");
        }
    }
}
