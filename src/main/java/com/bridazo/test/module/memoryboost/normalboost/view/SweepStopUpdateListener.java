/*
 * Maps the animated fraction to a sweep of fraction * 360 degrees on each frame. Once the circle
 * is stopping, it freezes that sweep as savedAngle, starts the first animator and cancels this
 * animation.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.ValueAnimator;

public final class SweepStopUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EasyBoostCircle circle;
    final ValueAnimator firstAnimator;
    final ValueAnimator secondAnimator;

    public SweepStopUpdateListener(EasyBoostCircle circle, ValueAnimator firstAnimator, ValueAnimator secondAnimator) {
        this.circle = circle;
        this.firstAnimator = firstAnimator;
        this.secondAnimator = secondAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = (Float) valueAnimator.getAnimatedValue();
        circle.sweepAngle = progress * 360;
        if (circle.stopping) {
            circle.savedAngle = circle.sweepAngle;
            firstAnimator.start();
            // Only a running animation is cancelled. The second animator's update listeners are
            // removed first, so its frames no longer reach the circle.
            if (valueAnimator.isStarted() && valueAnimator.isRunning()) {
                if (secondAnimator != null) {
                    secondAnimator.removeAllUpdateListeners();
                }
                valueAnimator.cancel();
            }
        }
        circle.invalidate();
    }
}
