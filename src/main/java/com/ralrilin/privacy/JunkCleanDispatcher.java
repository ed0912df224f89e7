/*
 * Holds the listener, handler and delete task for one in-process clean run, and maps task failure
 * codes to listener error codes before posting a single error.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class JunkCleanDispatcher {

    public CleanListener listener;
    public Handler handler;
    public JunkCacheDeleteTask cleanTask;
    /**
     * True while a run is active; terminal events post only when they flip it to false.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public void dispatchError(int code, final String message) {
        // Codes 0 to 2 pass through, 3 and 4 become 4, and anything else becomes 0. For example,
        // code 7 reaches the listener as 0.
        int error = 4;
        switch (code) {
            case 0:
                error = 0;
                break;
            case 1:
                error = 1;
                break;
            case 2:
                error = 2;
                break;
            case 3:
            case 4:
                break;
            default:
                error = 0;
                break;
        }
        final int finalError = error;
        // Only the first terminal event flips running, so later errors, or a completion racing
        // with this one, are dropped.
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(finalError, message);
                            // As with completion, the handler and listener are cleared only when
                            // onError returns normally.
                            handler = null;
                            listener = null;
                        } catch (Exception e) {
                            new StringBuilder("exception:").append(e.getMessage());
                        }
                    }
                }
            });
        }
    }
}
