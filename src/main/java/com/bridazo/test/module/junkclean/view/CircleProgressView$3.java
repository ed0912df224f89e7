package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Drives the ring shrinking back from its animator.
 */
public final class CircleProgressView$3 implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView view;

    public CircleProgressView$3(CircleProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.pulse = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
