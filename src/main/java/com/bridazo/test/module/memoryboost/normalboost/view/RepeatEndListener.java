/*
 * When the watched animation ends and the circle is not stopping, picks the next animator from the
 * phase code: the first animator for phases 1 and 2, the second otherwise.
 */
package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class RepeatEndListener extends AnimatorListenerAdapter {
    final EasyBoostCircle circle;
    final ValueAnimator firstAnimator;
    final ValueAnimator secondAnimator;

    public RepeatEndListener(final EasyBoostCircle easyBoostCircle, final ValueAnimator valueAnimator, final ValueAnimator valueAnimator2) {
        circle = easyBoostCircle;
        firstAnimator = valueAnimator;
        secondAnimator = valueAnimator2;
    }

    public final void onAnimationEnd(final Animator animator) {
        if (!circle.stopping) {
            // Phases 3 and 4, and any code outside 1 to 4, go to the second animator.
            if (circle.state != 1 && circle.state != 2) {
                secondAnimator.start();
            } else {
                firstAnimator.start();
            }
        }
    }
}
