/*
 * Ignore action for the real-time protection popup: it forwards to ItemViewCallback.onIgnore and
 * does nothing if no callback was supplied.
 */
package com.ralrilin.privacy;

final class RealTimeIgnoreCallback implements Runnable {
    final RealTimeOpenFixPopupListener listener;

    RealTimeIgnoreCallback(RealTimeOpenFixPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.callback != null) {
            this.listener.callback.onIgnore();
        }
    }
}
