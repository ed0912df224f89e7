/*
 * Runnable posted to a progress listener's Handler for each progress event while the scan runs. It
 * calls onProgress with the captured value on that handler's thread.
 */
package com.ralrilin.privacy;

final class ScanListenerDispatcher$5 implements Runnable {
    final ScanListenerDispatcher dispatcher;
    final SecurityScanManager.ScanProgressListener listener;
    final int progress;

    ScanListenerDispatcher$5(ScanListenerDispatcher dispatcher, SecurityScanManager.ScanProgressListener listener, int progress) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        listener.onProgress(progress);
    }
}
