package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Stops the snow when its run ends. */
public final class SnowView$2 extends AnimatorListenerAdapter {
    final SnowView view;

    public SnowView$2(SnowView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.setNeedGrow(false);
    }
}
