/*
 * When the watched animation ends, stores the current sweep as savedAngle for
 * RemainingSweepUpdateListener. It then starts the second animator unless the first has already
 * been started.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class SweepEndListener extends AnimatorListenerAdapter {
    final EasyBoostCircle circle;
    final ValueAnimator firstAnimator;
    final ValueAnimator secondAnimator;

    public SweepEndListener(final EasyBoostCircle easyBoostCircle, final ValueAnimator valueAnimator, final ValueAnimator valueAnimator2) {
        circle = easyBoostCircle;
        firstAnimator = valueAnimator;
        secondAnimator = valueAnimator2;
    }

    public final void onAnimationEnd(final Animator animator) {
        circle.savedAngle = circle.sweepAngle;
        // isStarted is also true while an animator waits out its start delay, so a delayed first
        // animator still blocks the second.
        if (!firstAnimator.isStarted()) {
            secondAnimator.start();
        }
    }
}
