/*
 * Grows the arc from the saved angle to a full circle as the animated fraction goes from 0 to 1,
 * redrawing on each frame.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

public final class RemainingSweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EasyBoostCircle circle;

    public RemainingSweepUpdateListener(EasyBoostCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animValue = (Float) valueAnimator.getAnimatedValue();
        // With savedAngle 90 and a value of 0.5: 0.5 * 270 + 90 = 225 degrees.
        circle.sweepAngle = animValue * (360 - circle.savedAngle) + circle.savedAngle;
        circle.invalidate();
    }
}
