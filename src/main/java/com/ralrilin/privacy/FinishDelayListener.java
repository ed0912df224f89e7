/*
 * When the content layout's fade ends, posts FinishRunnable on the activity's UI handler 200 ms
 * later, unless the activity is already finishing.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FinishDelayListener
        extends AnimatorListenerAdapter {
    FinishDelayListener(DoneIconEndListener listener) {
        this.listener = listener;
    }

    DoneIconEndListener listener;

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.listener.listener.listener.activity.isFinishing()) {
            return;
        }
        this.listener.listener.listener.activity.uiHandler.postDelayed(new FinishRunnable(this), 200);
    }
}
