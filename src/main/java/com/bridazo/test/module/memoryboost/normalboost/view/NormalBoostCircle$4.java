package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/** Moves the scan sweep round the circle, from 0 to a full turn. */
public final class NormalBoostCircle$4 implements ValueAnimator.AnimatorUpdateListener {
    final NormalBoostCircle circle;

    public NormalBoostCircle$4(NormalBoostCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        circle.scanProgress = (Float) animation.getAnimatedValue();
        circle.invalidate();
    }
}
