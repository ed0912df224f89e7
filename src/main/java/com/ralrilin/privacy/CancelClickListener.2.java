package com.ralrilin.privacy;

import android.content.DialogInterface;

/**
 * Negative button; it only closes the dialog and does not run any action.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;

    CancelClickListener(ConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
