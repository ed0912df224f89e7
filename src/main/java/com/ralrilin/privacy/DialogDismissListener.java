/*
 * Finishes BatteryOverConsumedActivity when its dialog is dismissed, playing animation a5 on both
 * sides, so the host closes together with its dialog.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BatteryOverConsumedActivity activity;

    DialogDismissListener(BatteryOverConsumedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.a5, R.anim.a5);
    }
}
