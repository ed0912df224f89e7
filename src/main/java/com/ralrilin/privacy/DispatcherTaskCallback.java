/*
 * Bridges JunkCacheDeleteTask callbacks to a JunkCleanDispatcher by posting started, per-item and
 * completion runnables to its handler, and routes failures through dispatchError. The dispatcher's
 * running flag gates every post. Start and item posts only check it, while completion and errors
 * clear it with compareAndSet, so at most one terminal event is posted.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

public final class DispatcherTaskCallback implements ProgressTask.Callback {

    final JunkCleanDispatcher dispatcher;
    /**
     * Running sum of the sizes of caches reported through onProgress; it is handed to the
     * completion runnable.
     */
    private long totalSize;
    private int currentIndex;

    public DispatcherTaskCallback(JunkCleanDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        totalSize = 0;
        currentIndex = 0;
    }

    @Override
    public void onStarted() {
        if (dispatcher.running.get()) {
            dispatcher.handler.post(new DispatcherStartedRunnable(dispatcher));
        }
    }

    @Override
    public void onFailed(int code, Exception e) {
        dispatcher.dispatchError(code, e.getMessage());
    }

    @Override
    public void onResult(Object result) {

        List<HSAppJunkCache> cleanCaches = (List<HSAppJunkCache>) result;

        // compareAndSet makes completion and dispatchError mutually exclusive: whichever flips
        // running first posts, and the other is skipped.
        if (this.dispatcher.running.compareAndSet(true, false)) {
            this.dispatcher.handler.post(new DispatcherCompleteRunnable(this.dispatcher, cleanCaches, this.totalSize));
        }
    }

    @Override
    public void onProgress(Object progressObject) {

        JunkCleanProgress progress = (JunkCleanProgress) progressObject;

        HSAppJunkCache cleanCache = progress.appJunkCache;
        // The size is added even when running is false, so the total also counts items reported
        // after a stop. For example, caches of 10 and 30 give totalSize 40.
        totalSize += cleanCache.getSize();
        currentIndex = progress.index;

        if (this.dispatcher.running.get()) {
            this.dispatcher.handler.post(new DispatcherItemRunnable(this.dispatcher, currentIndex, progress.total, cleanCache));
        }

        new StringBuilder("AppJunk Clean: ").append(currentIndex).append("/").append(progress.total).append(" pkg:")
                .append(cleanCache.getPackageName()).append(" size:").append(totalSize);
    }
}
