package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Drives the flash of the finish effect from its animator.
 */
public final class CircleProgressView$1 implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView view;

    public CircleProgressView$1(CircleProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.flashAlpha = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
