/*
 * Shared state for one service clean: the running flag, the Handler to post on, and the callback,
 * which is cleared after a terminal event.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ServiceCleaner {

    public final AtomicBoolean running = new AtomicBoolean(false);
    public Handler handler;
    public CleanCallbacks.Callback listener;
}
