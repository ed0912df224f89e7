package com.ralrilin.privacy;

/** Tells a second buyer, on the callback thread, that another purchase is still running. */
public final class PurchaseBusyTask implements Runnable {
    final PurchaseSession session;
    final BillingHelper.PurchaseListener listener;
    final String sku;

    public PurchaseBusyTask(PurchaseSession session, BillingHelper.PurchaseListener listener, String sku) {
        this.session = session;
        this.listener = listener;
        this.sku = sku;
    }

    @Override
    public final void run() {
        listener.onPurchaseFailed(sku, -2000, "Is Purchasing");
    }
}
