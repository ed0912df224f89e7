package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;

public final class FanRotateView$1 implements ValueAnimator.AnimatorUpdateListener {
    final FanRotateView view;
    final int speed;

    public FanRotateView$1(FanRotateView fanView) {
        view = fanView;
        speed = 100;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Multiplying the fraction by speed makes 100 full turns per animation cycle, and % 360
        // keeps the angle below 360. At a fraction of 0.005 the fan has turned 180 degrees.
        view.rotation = 360 * valueAnimator.getAnimatedFraction() * speed % 360;
        view.invalidate();
    }
}
