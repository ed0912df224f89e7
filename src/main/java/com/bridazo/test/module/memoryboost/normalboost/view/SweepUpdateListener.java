/*
 * Sets the sweep to the animated fraction times 360 degrees on each frame and redraws; a fraction
 * of 0.25 gives a 90-degree quarter arc.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

public final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EasyBoostCircle circle;

    public SweepUpdateListener(EasyBoostCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animValue = (Float) valueAnimator.getAnimatedValue();
        circle.sweepAngle = animValue * 360;
        circle.invalidate();
    }
}
