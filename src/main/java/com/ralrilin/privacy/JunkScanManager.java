/*
 * Tracks one junk scan: the scan task, a running flag, and each ScanListener with the Handler it
 * is called on. ScanTaskCallback posts start, item and completion events. dispatchResult handles
 * errors and cancellation by normalizing the code, posting onError once per listener and then
 * resetting. cancel reports code 1 and then cancels the task with interruption allowed.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.task.ajs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JunkScanManager {

    public ajs scanTask;
    public final AtomicBoolean running = new AtomicBoolean(false);
    final Map<ScanListener, Handler> listeners = new ConcurrentHashMap<ScanListener, Handler>();

    public void cancel() {

        dispatchResult(1, "Canceled");

        // The task is canceled even if no run was active, because dispatchResult does not gate
        // this step.
        if (scanTask != null)
            scanTask.cancel(true);
    }

    final void dispatchResult(int code, final String msg) {

        // Codes 0 and 1 pass through, 2 to 4 become 4, and anything else becomes 0. For example, 3
        // arrives as 4.
        switch (code) {

            case 0:
                code = 0;
                break;

            case 1:
                code = 1;
                break;

            case 2:
            case 3:
            case 4:
                code = 4;
                break;
            default:
                code = 0;
        }

        final int finalCode = code;

        // Only the first terminal call flips running, so listeners see at most one onError per
        // run.
        if (running.compareAndSet(true, false)) {

            for (final ScanListener listener : listeners.keySet()) {

                Handler handler = listeners.get(listener);
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onError(finalCode, msg);
                                } catch (Exception e) {
                                    new StringBuilder("exception:").append(e.getMessage());
                                }
                            }
                        }
                    });
            }

            // reset calls cancel, which re-enters dispatchResult. running is already false, so
            // that inner call only releases and skips notifying, and then the task is canceled.
            reset();
        }

        // release runs on every call, whether or not a run was active, so the nested reset path
        // runs it once more.
        FeatureFlags.release();

    }

    public void addListener(ScanListener listener) {
        if (listener != null) {
            listeners.put(listener, FeatureFlags.obtainHandler((Handler) null));
        }
    }

    public void reset() {
        cancel();
        listeners.clear();
    }
}
