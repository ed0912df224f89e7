/*
 * Runs the band 4 stage. Setting row4Active when its animator starts makes onDraw begin painting
 * band 4. When that animator ends, nextAnimator is started. Only FinalStateListener resets the
 * flag.
 */
package com.bridazo.test.module.safebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public final class Row4ActiveListener extends AnimatorListenerAdapter {
    final CleanCoverView view;
    final ValueAnimator nextAnimator;

    public Row4ActiveListener(CleanCoverView view, ValueAnimator nextAnimator) {
        this.view = view;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        this.nextAnimator.start();
    }

    @Override
    public final void onAnimationStart(Animator anim) {
        this.view.row4Active = true;
    }
}
