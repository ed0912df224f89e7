/*
 * Records the second phase in EasyBoostCircle.state: 3 while the watched animation runs and 4 once
 * it ends. It then restarts the given animator unless the circle is stopping.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class SecondPhaseListener extends AnimatorListenerAdapter {
    final EasyBoostCircle circle;
    final ValueAnimator firstAnimator;

    public SecondPhaseListener(final EasyBoostCircle easyBoostCircle, final ValueAnimator valueAnimator) {
        circle = easyBoostCircle;
        firstAnimator = valueAnimator;
    }

    public final void onAnimationEnd(final Animator animator) {
        // Recorded even when stopping, so StopPhaseListener still picks its 1400 ms delay for this
        // phase.
        circle.state = 4;
        if (!circle.stopping) {
            firstAnimator.start();
        }
    }

    public final void onAnimationStart(final Animator animator) {
        circle.state = 3;
    }
}
