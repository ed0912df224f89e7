package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

/**
 * Fills the ring: sweepAngle goes from 0 to 360 as the animation runs.
 */
public final class CpuCooldownCircleView$1 implements ValueAnimator.AnimatorUpdateListener {

    final CpuCooldownCircleView view;

    public CpuCooldownCircleView$1(CpuCooldownCircleView circleView) {
        view = circleView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Fraction 0.25 gives a 90 degree arc.
        view.sweepAngle = 360 * fraction;
        view.invalidate();
    }
}
