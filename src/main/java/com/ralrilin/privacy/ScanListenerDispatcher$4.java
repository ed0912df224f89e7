/*
 * Runnable that is posted to each progress listener when the service reports that the scan
 * stopped. Its run body is empty, so posting it calls nothing on the listener.
 */
package com.ralrilin.privacy;

final class ScanListenerDispatcher$4 implements Runnable {
    final ScanListenerDispatcher dispatcher;
    final SecurityScanManager.ScanProgressListener listener;

    ScanListenerDispatcher$4(ScanListenerDispatcher dispatcher, SecurityScanManager.ScanProgressListener listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public final void run() {
    }
}
