package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

/** Narrows the scan sweep's stroke by the animated share of its width. */
public final class NormalBoostCircle$6 implements ValueAnimator.AnimatorUpdateListener {
    final NormalBoostCircle circle;

    public NormalBoostCircle$6(NormalBoostCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        circle.scanExpansion = (Float) animation.getAnimatedValue();
        circle.invalidate();
    }
}
