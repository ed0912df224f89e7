/*
 * Confirm handler for the usage-access tip dialog. It closes the dialog, then sends the user to
 * the usage-access settings with the floating hint via PermissionAlertHelper.showPermissionTip. It
 * then runs the optional callback right away, without waiting for access to be granted.
 */
package com.ralrilin.privacy;

import android.app.Dialog;
import android.view.View;

public final class TipConfirmListener implements View.OnClickListener {

    final Runnable callback;
    final DialogActivity activity;
    final Dialog dialog;
    final PermissionAlertHelper helper;

    public TipConfirmListener(final PermissionAlertHelper helper, final Dialog dialog, final DialogActivity activity, final Runnable callback) {
        this.helper = helper;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        PermissionAlertHelper.showPermissionTip(activity);
        if (callback != null) {
            callback.run();
        }
    }
}
