/*
 * Chains two animators: when the watched animation ends, a circle whose finish() was called
 * restarts the first animator, and otherwise the second animator starts after a 100 ms delay.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class CycleEndListener extends AnimatorListenerAdapter {
    final EasyBoostCircle circle;
    final ValueAnimator firstAnimator;
    final ValueAnimator secondAnimator;

    public CycleEndListener(final EasyBoostCircle easyBoostCircle, final ValueAnimator valueAnimator, final ValueAnimator valueAnimator2) {
        circle = easyBoostCircle;
        firstAnimator = valueAnimator;
        secondAnimator = valueAnimator2;
    }

    public final void onAnimationEnd(final Animator event) {
        if (circle.stopping) {
            firstAnimator.start();
        } else {
            // The delay stays set on that animator, so any later start of it also waits 100 ms.
            secondAnimator.setStartDelay(100L);
            secondAnimator.start();
        }
    }
}
