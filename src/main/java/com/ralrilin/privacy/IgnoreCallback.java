/*
 * Ignore action for the browsing-history popup: it only forwards to ItemViewCallback.onIgnore and
 * does nothing when the callback is null.
 */
package com.ralrilin.privacy;

final class IgnoreCallback implements Runnable {
    final OpenFixPopupListener listener;

    IgnoreCallback(OpenFixPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.callback != null) {
            this.listener.callback.onIgnore();
        }
    }
}
