/*
 * Click handler that closes the LockScreenActivity at once, with no transition animation, matching
 * how Back and Home close it.
 */
package com.ralrilin.privacy;

import android.view.View;

final class LockScreenCloseListener implements View.OnClickListener {
    final LockScreenActivity activity;

    LockScreenCloseListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
