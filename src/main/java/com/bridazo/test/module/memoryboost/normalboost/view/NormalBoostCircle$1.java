package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/** Fades the scan sweep with the animated alpha. */
public final class NormalBoostCircle$1 implements ValueAnimator.AnimatorUpdateListener {
    final NormalBoostCircle circle;

    public NormalBoostCircle$1(NormalBoostCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        circle.scanAlpha = (Integer) animation.getAnimatedValue();
        circle.invalidate();
    }
}
