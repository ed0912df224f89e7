package com.ralrilin.privacy;

import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

/** Ends the session's purchase with the store's answer and hands it to its listener. */
public final class PurchaseLaunchCallback implements PurchaseLaunchpad.Listener {
    final PurchaseSession session;

    public PurchaseLaunchCallback(PurchaseSession session) {
        this.session = session;
    }

    @Override
    public final void onPurchaseFailed(final String sku, final int errorCode, final String errorMsg) {
        if (session.purchasing.compareAndSet(true, false)) {
            final BillingHelper.PurchaseListener listener = session.listener;
            session.listener = null;
            session.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseFailed(sku, errorCode, BillingUtils.getResponseDesc(errorCode) + " " + errorMsg);
                }
            });
        }
    }
}
