package com.ralrilin.privacy;

import android.os.Handler;

/** One delayed task on a handler that a later cancel() drops. */
public final class UpdateTimer {
    private Handler handler;
    private Runnable task;

    public synchronized void schedule(long delayMillis, Handler handler, Runnable task) {
        cancel();
        this.handler = handler;
        this.task = task;
        handler.postDelayed(task, delayMillis);
    }

    public synchronized void cancel() {
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
        handler = null;
        task = null;
    }
}
