package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the ring's listener that the finish effect has ended, unless it was cancelled.
 */
public final class CircleProgressView$4 extends AnimatorListenerAdapter {
    final CircleProgressView view;

    public CircleProgressView$4(CircleProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.flashAlpha = 0f;
        view.pulse = 0f;
        if (!view.cancelled && view.listener != null) {
            view.listener.onFinish();
        }
    }
}
