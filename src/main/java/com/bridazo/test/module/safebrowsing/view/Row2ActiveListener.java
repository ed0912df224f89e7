/*
 * Runs the band 2 stage. Setting row2Active when its animator starts makes onDraw begin painting
 * band 2. When that animator ends, nextAnimator is started. Only FinalStateListener resets the
 * flag.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class Row2ActiveListener extends AnimatorListenerAdapter {
    final CleanCoverView view;
    final ValueAnimator nextAnimator;

    public Row2ActiveListener(CleanCoverView view, ValueAnimator nextAnimator) {
        this.view = view;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        this.nextAnimator.start();
    }

    @Override
    public final void onAnimationStart(Animator anim) {
        this.view.row2Active = true;
    }
}
