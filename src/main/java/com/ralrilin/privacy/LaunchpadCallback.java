/*
 * Receives the store's purchase result for one flow and forwards it to the flow's listener on the
 * handler's thread. A failure ends the flow. A success starts verification, and its
 * VerifyResultCallback ends the flow later.
 */
package com.ralrilin.privacy;

import android.os.Looper;

import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

public final class LaunchpadCallback implements PurchaseLaunchpad.Listener {
    final PurchaseFlowState flowState;

    public LaunchpadCallback(PurchaseFlowState flowState) {
        this.flowState = flowState;
    }

    @Override
    public final void onPurchaseFailed(String sku, int errorCode, String errorMsg) {
        PurchaseFlowState flowState = this.flowState;
        // compareAndSet lets only the flow's first terminal result through, so a failure that
        // arrives after verification has finished is dropped.
        if (flowState.pending.compareAndSet(true, false)) {
            if (flowState.handler.getLooper() == Looper.myLooper()) {
                if (flowState.listener != null) {
                    flowState.listener.onPurchaseFailed(sku, errorCode, errorMsg);
                    flowState.listener = null;
                    return;
                }
                return;
            }
            flowState.handler.post(new FailureTask(flowState, sku, errorCode, errorMsg));
        }
    }

    @Override
    public final void onPurchaseSucceeded(String sku, PurchaseInfo purchaseInfo) {
        PurchaseFlowState flowState = this.flowState;
        // The flag is only read here, not cleared, because the flow stays open until verification
        // reports.
        if (flowState.pending.get()) {
            // Storing the upload flag first lets InventoryQueryListener verify this SKU again on a
            // later inventory query.
            PurchaseStateStore.setUploadedToIhs(purchaseInfo, true);
            new PurchaseVerifier().verify(purchaseInfo, new VerifyResultCallback(flowState), flowState.handler);
            if (flowState.handler.getLooper() == Looper.myLooper()) {
                if (flowState.listener != null) {
                    flowState.listener.onPurchased(sku);
                }
            } else {
                flowState.handler.post(new PurchasedTask(flowState, sku));
            }
        }
    }
}
