/*
 * Runnable that dispatchInfo posts to each listener's Handler, carrying one progress value and one
 * scan item to onInfo on that handler's thread. The same info object is posted to every listener,
 * not a copy.
 */
package com.ralrilin.privacy;

import com.tormerio.device.clean.security.HSSecurityInfo;

final class ScanCallbackDispatcher$5 implements Runnable {
    final ScanCallbackDispatcher dispatcher;
    final SecurityScanManager.SecurityScanListener listener;
    final int progress;
    final HSSecurityInfo info;

    ScanCallbackDispatcher$5(ScanCallbackDispatcher dispatcher, SecurityScanManager.SecurityScanListener listener, int progress, HSSecurityInfo info) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.progress = progress;
        this.info = info;
    }

    @Override
    public final void run() {
        listener.onInfo(progress, info);
    }
}
