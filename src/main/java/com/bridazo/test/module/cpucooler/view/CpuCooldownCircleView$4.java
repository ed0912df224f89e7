package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The callback is always null here, so onAnimationEnd does nothing.
 */
public final class CpuCooldownCircleView$4 extends AnimatorListenerAdapter {

    final CpuCooldownCircleView view;
    final Runnable runnable;

    public CpuCooldownCircleView$4(CpuCooldownCircleView circleView) {
        view = circleView;
        this.runnable = null;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Always false, since the constructor sets runnable to null.
        if (runnable != null) {
            runnable.run();
        }
    }
}
