/*
 * Fix action for the browsing-history popup: it notifies the card's callback, if there is one,
 * then calls SecurityUtil.markNeverShow for that issue type.
 */
package com.ralrilin.privacy;

final class FixCallback implements Runnable {
    final OpenFixPopupListener listener;

    FixCallback(OpenFixPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.callback != null) {
            this.listener.callback.onFix();
        }
        SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_BROWSING_HISTORY");
    }
}
