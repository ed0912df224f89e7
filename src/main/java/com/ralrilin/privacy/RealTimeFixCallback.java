/*
 * Fix action for the real-time protection popup: it notifies the card's callback when one is
 * present, then calls SecurityUtil.markNeverShow for the real-time protection issue type.
 */
package com.ralrilin.privacy;

final class RealTimeFixCallback implements Runnable {
    final RealTimeOpenFixPopupListener listener;

    RealTimeFixCallback(RealTimeOpenFixPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.callback != null) {
            this.listener.callback.onFix();
        }
        SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
    }
}
