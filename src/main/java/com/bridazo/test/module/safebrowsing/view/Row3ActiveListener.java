/*
 * Runs the band 3 stage. Setting row3Active when its animator starts makes onDraw begin painting
 * band 3. When that animator ends, nextAnimator is started. Only FinalStateListener resets the
 * flag.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class Row3ActiveListener extends AnimatorListenerAdapter {
    final CleanCoverView view;
    final ValueAnimator nextAnimator;

    public Row3ActiveListener(CleanCoverView view, ValueAnimator nextAnimator) {
        this.view = view;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        this.nextAnimator.start();
    }

    @Override
    public final void onAnimationStart(Animator anim) {
        this.view.row3Active = true;
    }
}
