/*
 * Drives a PathFileCleanTask for one TaskCallback listener and posts its events on a single
 * Handler. CleanerCallback keeps a running sum of the sizes seen in progress events and reports
 * that sum on completion, not a recount of the result list. Of onResult and reportResult, only the
 * one that first flips running from true to false is sent, and its delivery clears handler and
 * listener. handler must be non-null whenever running is true, since each path posts to it
 * directly.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PathFileCleaner {

    // Task used to do real clean in background
    public PathFileCleanTask task;

    // Listener used retrieve callbacks.
    public TaskCallback listener;
    // Boolean flag used to indicate if cleaner is running.
    public final AtomicBoolean running = new AtomicBoolean(false);

    // Handler the listener callbacks are posted to.
    public Handler handler;

    //region CleanerCallback

    public static final class CleanerCallback implements ProgressTask.Callback {
        final PathFileCleaner cleaner;
        /**
         * Sum of a over every progress event received, counted even after running turned false;
         * onComplete reports this value.
         */
        private long accumulatedSize;
        /**
         * Index of the latest progress event, passed on to the listener's onProgress.
         */
        private int lastIndex;

        public CleanerCallback(PathFileCleaner cleaner) {
            this.cleaner = cleaner;
            this.accumulatedSize = 0;
            this.lastIndex = 0;
        }

        @Override
        public void onStart() {
            if (this.cleaner.running.get()) {
                final PathFileCleaner cl = this.cleaner;
                cl.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cl.listener != null) {
                            try {
                                cl.listener.onStart();
                            } catch (Exception e) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("exception:").append(e.getMessage());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final int result, Exception error) {
            // error must be non-null; its message goes to reportResult, which maps the code.
            this.cleaner.reportResult(result, error.getMessage());
        }

        @Override
        public void onResult(Object o) {
            // The cast expects the task result to be a list of HSPathFileCache, as
            // PathFileCleanTask returns.
            final List<HSPathFileCache> caches = (List<HSPathFileCache>) o;
            if (this.cleaner.running.compareAndSet(true, false)) {
                final PathFileCleaner cl = this.cleaner;

                // Captured when the result arrives, so progress sizes 5 and 7 give a reported
                // total of 12.
                final long total = this.accumulatedSize;

                cl.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cl.listener != null) {
                            try {
                                cl.listener.onComplete(caches, total);
                                // handler and listener are cleared only after onComplete returns
                                // normally; if it throws, both stay set.
                                cl.handler = null;
                                cl.listener = null;
                            } catch (Exception e) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("exception:").append(e.getMessage());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(Object o) {
            // The cast expects the CleanProgress objects that PathFileCleanTask posts.
            CleanProgress progress = (CleanProgress) o;
            HSPathFileCache cache = progress.cache;

            // The size is added before the running check, so the sum keeps growing after a cancel.
            this.accumulatedSize += cache.a;
            this.lastIndex = progress.index;

            PathFileCleaner cl = this.cleaner;
            final int index = this.lastIndex;
            final int total = progress.total;
            if (cl.running.get()) {
                cl.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cl.listener != null) {
                            try {
                                cl.listener.onProgress(index, total, cache);
                            } catch (Exception e) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("exception:").append(e.getMessage());
                            }
                        }
                    }
                });
            }

            new StringBuilder()
                    .append("PathFileClean: ")
                    .append(this.lastIndex).append("/").append(progress.total)
                    .append(" ")
                    .append("size:").append(cache.a)
            ;
        }
    }

    //endregion

    public void reportResult(int result, String message) {
        // Map the task result to the code reported to the listener.
        int errCode = 0;
        // Same mapping as JunkCleaner.dispatchResult: 3 becomes 4, and any unlisted value becomes
        // 0.
        switch (result) {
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

        if (this.running.compareAndSet(true, false)) {
            // Only the first result is delivered.
            final int code = errCode;
            final String msg = message;
            // Inside the runnable, listener and handler are this cleaner's fields read when it
            // runs, not values captured at posting time.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onFinished(code, msg);
                            handler = null;
                            listener = null;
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
