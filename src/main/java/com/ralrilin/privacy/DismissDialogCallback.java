/*
 * Runs once the awaited package install is seen: it cancels the client's pending requests, then
 * dismisses the update dialog only if it is still showing.
 */
package com.ralrilin.privacy;

import android.app.Dialog;

final class DismissDialogCallback extends CallbackReceiver.Callback {
    private final ConnectionResultHandler resultHandler;
    private final Dialog dialog;

    DismissDialogCallback(ConnectionResultHandler resultHandler, Dialog dialog) {
        this.resultHandler = resultHandler;
        this.dialog = dialog;
    }

    @Override
    public final void onPackageInstalled() {
        resultHandler.client.cancelPendingRequests();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
