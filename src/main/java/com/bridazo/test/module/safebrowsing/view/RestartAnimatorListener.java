/*
 * Chains animations: when the animator it listens to ends, it starts nextAnimator. It never
 * changes the view's drawing state, so it only links stages that draw nothing new on their own.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class RestartAnimatorListener extends AnimatorListenerAdapter {
    final CleanCoverView view;
    final ValueAnimator nextAnimator;

    public RestartAnimatorListener(CleanCoverView view, ValueAnimator nextAnimator) {
        this.view = view;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        super.onAnimationEnd(anim);
        this.nextAnimator.start();
    }
}
