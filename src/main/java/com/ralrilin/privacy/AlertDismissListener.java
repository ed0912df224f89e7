/*
 * Click handler for the dismiss button of an overlay-permission alert: it runs the denied
 * callback, if one was given, and then closes the dialog. The manager reference is held but not
 * used on the click path.
 */
package com.ralrilin.privacy;

import android.app.Dialog;
import android.view.View;

public final class AlertDismissListener implements View.OnClickListener {
    final OverlayPermissionManager manager;
    final Runnable callback;
    final Dialog dialog;

    public AlertDismissListener(final OverlayPermissionManager manager, final Runnable deniedCallback, final Dialog dialog) {
        this.manager = manager;
        this.callback = deniedCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (callback != null) {
            callback.run();
        }
        dialog.dismiss();
    }
}
