/*
 * Runnable that dispatchFinished posts to each registered listener's Handler, delivering the final
 * list of scan items to onFinished on that handler's thread.
 */
package com.ralrilin.privacy;

import java.util.List;

final class ScanCallbackDispatcher$6 implements Runnable {
    final ScanCallbackDispatcher dispatcher;
    final SecurityScanManager.SecurityScanListener listener;
    final List infos;

    ScanCallbackDispatcher$6(ScanCallbackDispatcher dispatcher, SecurityScanManager.SecurityScanListener listener, List infos) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.infos = infos;
    }

    @Override
    public final void run() {
        // Listeners taken from the map are never null, since ConcurrentHashMap rejects null keys.
        if (listener != null) {
            listener.onFinished(infos);
        }
    }
}
