/*
 * State that one purchase flow shares across its callbacks and posted tasks: the handler, the
 * listener and the open flag.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PurchaseFlowState {
    public Handler handler;
    public IapManager.PurchaseListener listener;
    public AtomicBoolean pending = new AtomicBoolean(false);
}
