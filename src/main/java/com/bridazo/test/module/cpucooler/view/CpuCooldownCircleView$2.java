package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs the given callback, if any, when the animation ends.
 */
public final class CpuCooldownCircleView$2 extends AnimatorListenerAdapter {

    final CpuCooldownCircleView view;
    final Runnable runnable;

    public CpuCooldownCircleView$2(CpuCooldownCircleView circleView, Runnable runnable) {
        view = circleView;
        this.runnable = runnable;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A null callback is allowed and skipped.
        if (runnable != null) {
            runnable.run();
        }
    }
}
