/*
 * Shows a one-time toast when a close-system-dialogs broadcast carries reason "homekey", then sets
 * PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT so later presses show nothing.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class HomeKeyReceiver extends BroadcastReceiver {
    final ProcessNameProvider this$0;

    HomeKeyReceiver(ProcessNameProvider this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // isEmpty also covers a missing reason extra, since TextUtils.isEmpty treats null as
        // empty, so equals never runs on null.
        if (!TextUtils.isEmpty(reason) && reason.equals("homekey") && !PreferenceStore.get(AppContext.getContext(), "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
            ToastUtils.showToast(AppContext.getContext().getString(R.string.kp));
            PreferenceStore.get(AppContext.getContext(), "optimizer_guide").putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
        }
    }
}
