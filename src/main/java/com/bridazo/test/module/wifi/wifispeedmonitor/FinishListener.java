/*
 * Forwards the end of an animation to WifiAnimatedView's AnimationEndListener; its other callbacks
 * do nothing.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.animation.Animator;

public final class FinishListener implements Animator.AnimatorListener {
    final WifiAnimatedView view;

    public FinishListener(WifiAnimatedView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationRepeat(Animator it) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The listener is read at end time, so one set after registration is still called. Because
        // onAnimationEnd also follows a cancel, onFinished runs then too.
        if (view.animationListener != null) {
            view.animationListener.onFinished();
        }
    }
}
