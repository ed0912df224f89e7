/*
 * Touch listener for the sliding layout that returns false for every event, so the view's own
 * touch handling still runs.
 */
package com.ralrilin.privacy;

import android.view.MotionEvent;
import android.view.View;

final class LockScreenTouchListener implements View.OnTouchListener {
    final LockScreenActivity activity;

    LockScreenTouchListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
