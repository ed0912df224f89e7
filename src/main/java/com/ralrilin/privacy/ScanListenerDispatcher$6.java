/*
 * Runnable posted to each progress listener when the scan finishes. It calls onFinished on the
 * handler's thread and does not pass on the captured time.
 */
package com.ralrilin.privacy;

final class ScanListenerDispatcher$6 implements Runnable {
    final ScanListenerDispatcher dispatcher;
    final SecurityScanManager.ScanProgressListener listener;
    final long time;

    ScanListenerDispatcher$6(ScanListenerDispatcher dispatcher, SecurityScanManager.ScanProgressListener listener, long time) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.time = time;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onFinished();
        }
    }
}
