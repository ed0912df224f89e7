/*
 * Runnable posted to the flow's handler to report a successful verification, with its extra JSON,
 * on the listener's thread. It then clears the listener so that nothing further is delivered.
 */
package com.ralrilin.privacy;

import org.json.JSONObject;

final class VerifySuccessTask implements Runnable {
    final PurchaseFlowState flowState;
    final String sku;
    final JSONObject extraJson;

    VerifySuccessTask(PurchaseFlowState flowState, String sku, JSONObject extraJson) {
        this.flowState = flowState;
        this.sku = sku;
        this.extraJson = extraJson;
    }

    public final void run() {
        if (this.flowState.listener != null) {
            this.flowState.listener.onVerifySucceeded(this.sku, this.extraJson);
            this.flowState.listener = null;
        }
    }
}
