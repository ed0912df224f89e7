/*
 * Base for classes that build a dialog and keep at most one of them open per controller.
 * showDialog builds a fresh dialog, applies the cancelable flag and swaps it in for the previous
 * one.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.Dialog;

public abstract class DialogController {
    Dialog dialog;
    /**
     * Starts false; disableCancel also applies false to a dialog that is already open.
     */
    private boolean cancelable;
    Activity activity;

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    public final boolean showDialog() {
        Dialog dialog_ = createDialog();
        dialog_ .setCancelable(cancelable);
        return showReplacing(dialog_);
    }

    public abstract Dialog createDialog();

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes a second call a no-op.
            dialog = null;
        }
    }
    public final void disableCancel() {
        cancelable = false;
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }
    // dismisses the dialog shown before and shows the new one, unless the activity is finishing
    private boolean showReplacing(Dialog dialog_) {
        if (this.activity.isFinishing()) {
            return false;
        }
        this.dismissDialog();
        dialog = dialog_;
        dialog.show();
        return true;
    }
}
