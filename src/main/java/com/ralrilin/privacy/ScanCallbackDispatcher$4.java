/*
 * Runnable that dispatchProgress posts to a listener's Handler, delivering one progress value to
 * onProgress on that handler's thread.
 */
package com.ralrilin.privacy;

final class ScanCallbackDispatcher$4 implements Runnable {
    final ScanCallbackDispatcher dispatcher;
    final SecurityScanManager.SecurityScanListener listener;
    final int progress;

    ScanCallbackDispatcher$4(ScanCallbackDispatcher dispatcher, SecurityScanManager.SecurityScanListener listener, int progress) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The listener comes from ConcurrentHashMap keys, which cannot be null, so no check is
        // made.
        listener.onProgress(progress);
    }
}
