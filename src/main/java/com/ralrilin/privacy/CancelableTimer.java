package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task on a looper, at once or after a delay, unless cancelled first. Without a handler
 * it runs on the looper of the thread that schedules it (the main looper on a thread without one).
 */
public final class CancelableTimer {
    private Handler handler;
    private Runnable pending;

    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        Looper looper = Looper.myLooper();
        scheduleOn(delayMillis, new Handler(looper != null ? looper : Looper.getMainLooper()), task);
    }

    public void schedule(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public synchronized void scheduleOn(long delayMillis, Handler handler, final Runnable task) {
        cancel();
        this.handler = handler;
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (CancelableTimer.this) {
                    if (pending != this) {
                        return;
                    }
                    pending = null;
                }
                task.run();
            }
        };
        handler.postDelayed(pending, Math.max(0, delayMillis));
    }

    public synchronized void cancel() {
        if (handler != null && pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = null;
    }
}
