package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.clean.accessibility.AccessibilityTaskService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stops the pending packages one at a time, each through the accessibility service, and reports
 * each step, the end or an error to its listener on its handler.
 */
public final class ForceStopTask {
    final AtomicBoolean running = new AtomicBoolean(false);
    PreferenceModule.Listener callback;
    int maxRetries;
    Handler handler;
    int actionType;
    final List<String> pending = new ArrayList<>();
    int total;
    int progress;
    ServiceConnector connector;

    /** Stops the next pending package; after the last one the run ends. */
    void stopNext() {
        if (!running.get() || pending.isEmpty()) {
            return;
        }
        final String packageName = pending.remove(0);
        boolean stopped = false;
        for (int attempt = 0; attempt <= maxRetries && !stopped; attempt++) {
            stopped = AccessibilityTaskService.forceStop(AppContext.getContext(), packageName);
        }
        if (!stopped) {
            finish(2, "force stop failed: " + packageName);
            return;
        }
        final int done = ++progress;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(done, total, packageName);
            }
        });
        if (pending.isEmpty() && running.compareAndSet(true, false)) {
            release();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished();
                }
            });
        }
    }

    /** Ends the run with an error code and message. */
    void finish(final int code, final String message) {
        if (running.compareAndSet(true, false)) {
            release();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, message);
                }
            });
        }
    }

    private void release() {
        if (connector != null) {
            connector.unbind();
        }
    }
}
