/*
 * Positive-button handler of the fix confirmation dialog: it closes the dialog first and then runs
 * the fix action, if one was given.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;
    final Runnable fixAction;

    ConfirmClickListener(ConfirmDialog confirmDialog, Runnable fixAction) {
        this.confirmDialog = confirmDialog;
        this.fixAction = fixAction;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a null fixAction, the click only dismisses the dialog.
        if (this.fixAction != null) {
            this.fixAction.run();
        }
    }
}
