/*
 * Runs a junk clean in-process through a background task and fans its events out to every
 * registered CleanListener, each on that listener's Handler. CleanTaskCallback receives the task's
 * start, progress, result and error events. Results are sorted by size and summed before they are
 * sent. Progress goes out only while running is true. Of the result and error paths, only the one
 * that first flips running to false is reported, after which reset cancels the task and empties
 * the listener map. Listener calls sit in try blocks, so an exception thrown by a listener does
 * not propagate out of the posted runnable.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.task.prs;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.task.prsp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class JunkCleaner {

    // Task used to do real clean in background
    public prs task;

    // Boolean flag used to indicate if cleaner is running.
    public final AtomicBoolean running = new AtomicBoolean(false);

    //region CleanTaskCallback

    public static final class CleanTaskCallback implements ProgressTask.Callback {
        /**
         * Reads the cleaner's map and flag on every event, so listeners added after the task
         * starts still receive later events.
         */
        final JunkCleaner cleaner;

        public CleanTaskCallback(JunkCleaner cleaner) {
            this.cleaner = cleaner;
        }

        @Override
        public void onStart() {
            if (this.cleaner.running.get()) {
                Set<CleanListener> keys = this.cleaner.listeners.keySet();
                CleanListener listener;
                Handler handler;
                for (CleanListener item : keys) {
                    listener = item;
                    // A key removed by a concurrent reset returns null here, which the check below
                    // skips.
                    handler = this.cleaner.listeners.get(listener);

                    if (handler != null) {
                        final CleanListener l = listener;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    try {
                                        l.onStart();
                                    } catch (Exception e) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("exception:").append(e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onError(final int result, Exception error) {
            // error must be non-null, since its message is read; the code then goes through
            // dispatchResult's mapping.
            this.cleaner.dispatchResult(result, error.getMessage());
        }

        @Override
        public void onResult(Object o) {
            // The cast expects the task result to be a list of HSPathFileCache. The sort below
            // reorders that same list in place before the listeners see it.
            final List<HSPathFileCache> caches = (List<HSPathFileCache>) o;
            // Largest caches first.
            Collections.sort(caches, new Comparator<HSPathFileCache>() {
                @Override
                public int compare(HSPathFileCache o1, HSPathFileCache o2) {
                    // Reversed arguments put larger values of a first, so sizes 10, 30 and 20
                    // become 30, 20, 10.
                    return FeatureFlags.compareSizes(o2.a, o1.a);
                }
            });

            // Sums a over all caches, 60 for the example above, then copies it to the final size
            // for the runnables.
            long total = 0;
            for (HSPathFileCache pathFileCache : caches) {
                total += pathFileCache.a;
            }

            final long size = total;
            // Only the first terminal event reports; a result arriving after cancel is dropped,
            // though clearFlags below still runs.
            if (this.cleaner.running.compareAndSet(true, false)) {
                Set<CleanListener> keys = this.cleaner.listeners.keySet();
                CleanListener listener;
                Handler handler;
                for (CleanListener item : keys) {
                    listener = item;
                    handler = this.cleaner.listeners.get(listener);

                    if (handler != null) {
                        final CleanListener l = listener;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    try {
                                        l.onComplete(caches, size);
                                    } catch (Exception e) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("exception:").append(e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }

                // reset calls cancel. Its nested dispatchResult finds running already false, so it
                // only clears the flags and cancels the task.
                this.cleaner.reset();
            }

            FeatureFlags.clearFlags();
        }

        @Override
        public void onProgress(Object o) {
            // The cast expects prsp objects; processedCount and pathFileCache are copied into
            // finals before posting.
            final prsp progress = (prsp) o;

            final int processedCount = progress.processedCount;
            final HSPathFileCache pathFileCache = progress.pathFileCache;

            if (this.cleaner.running.get()) {
                Set<CleanListener> keys = this.cleaner.listeners.keySet();
                CleanListener listener;
                Handler handler;
                for (CleanListener item : keys) {
                    listener = item;
                    handler = this.cleaner.listeners.get(listener);

                    if (handler != null) {
                        final CleanListener l = listener;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) {
                                    try {
                                        l.onProgress(processedCount, pathFileCache);
                                    } catch (RemoteException e) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("exception:").append(e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Listener to Handler map. It is a ConcurrentHashMap, so the callback loops can iterate it
     * while addListener or reset change it.
     */
    final Map<CleanListener, Handler> listeners = new ConcurrentHashMap<>();

    //endregion

    //region Cancel

    public final void cancel() {
        // Reports code 1 before the task is cancelled, so listeners hear of it even if the task
        // never calls back again; any later result or error then finds running false.
        dispatchResult(1, "Canceled");

        if (this.task != null) {
            this.task.cancel(true);
        }
    }

    //endregion

    final void dispatchResult(final int code, final String message) {
        // Map the task result to the code reported to listeners.
        int errCode = 0;
        // Codes 0 to 2 pass through, 3 and 4 both become 4, and any other value keeps the initial
        // 0. For example, dispatchResult(3, m) sends onFinished(4, m) and dispatchResult(9, m)
        // sends onFinished(0, m).
        switch (code) {
            case 0:
                errCode = 0;
                break;
            case 1:
                errCode = 1;
                break;
            case 2:
                errCode = 2;
                break;
            case 3:
            case 4:
                errCode = 4;
                break;
        }

        // Only the first caller reports; the nested call that comes through reset and cancel
        // arrives here with running already false.
        if (this.running.compareAndSet(true, false)) {
            Set<CleanListener> keys = this.listeners.keySet();
            CleanListener listener;
            Handler handler;

            for (CleanListener item : keys) {
                listener = item;
                handler = this.listeners.get(listener);
                if (handler != null) {
                    final CleanListener l = listener;
                    final int c = errCode;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) {
                                try {
                                    l.onFinished(c, message);
                                } catch (Exception e) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("exception:").append(e.getMessage());
                                }
                            }
                        }
                    });
                }
            }

            // reset runs after the posts are queued, so the captured listeners still get
            // onFinished even though the map is cleared.
            reset();
        }

        // Runs on every call, including the ones that report nothing.
        FeatureFlags.clearFlags();
    }

    public final void addListener(CleanListener listener) {
        // Null is ignored, as a ConcurrentHashMap rejects null keys. Adding the same listener
        // again replaces its Handler.
        if (listener != null) {

            new StringBuilder("4444-----:").append(listener);

            // The Handler comes from FeatureFlags.ensureHandler(null) at registration, not from
            // the caller.
            this.listeners.put(listener, FeatureFlags.ensureHandler(null));
        }
    }

    public final void reset() {
        // While a clean runs, cancel reports code 1 before every listener is dropped, so the
        // removed listeners still get that last event.
        cancel();
        this.listeners.clear();
    }
}
