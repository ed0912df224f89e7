package com.ralrilin.privacy;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/** One purchase at a time: purchasing guards the flow, listener hears its end on callbackHandler. */
public final class PurchaseSession {
    public final AtomicBoolean purchasing = new AtomicBoolean(false);
    public Handler callbackHandler;
    public BillingHelper.PurchaseListener listener;
}
