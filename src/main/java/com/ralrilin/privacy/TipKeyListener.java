/*
 * Key listener for the usage-access tip dialog that finishes the host activity when back is
 * pressed.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class TipKeyListener implements DialogInterface.OnKeyListener {

    final DialogActivity activity;
    final PermissionAlertHelper helper;

    public TipKeyListener(final PermissionAlertHelper helper, final DialogActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Returning false leaves the event to the dialog's default
        // handling, so the dialog can still cancel itself.
        if (keyCode == 4) {
            activity.finish();
        }
        return false;
    }
}
