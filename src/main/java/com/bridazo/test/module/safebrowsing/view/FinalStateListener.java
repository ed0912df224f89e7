/*
 * When the final animation starts, the last edge is turned on. When it ends, the view's listener
 * is notified while the flags are still set, and then every row flag is cleared. Nothing is
 * invalidated here, so that change shows on the next redraw.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FinalStateListener extends AnimatorListenerAdapter {
    final CleanCoverView view;

    public FinalStateListener(CleanCoverView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        if (view.listener != null) {
            view.listener.onCleanOver();
        }
        view.row1Active = false;
        view.row2Active = false;
        view.row3Active = false;
        view.row4Active = false;
        view.finalActive = false;
    }

    @Override
    public final void onAnimationStart(Animator anim) {
        view.finalActive = true;
    }
}
