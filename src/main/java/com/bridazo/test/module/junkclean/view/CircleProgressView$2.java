package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Drives the ring growing from its animator.
 */
public final class CircleProgressView$2 implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView view;

    public CircleProgressView$2(CircleProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.pulse = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
