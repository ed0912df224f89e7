package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Tells the listener that the boost is done once the leading ring stops turning. */
public final class NormalBoostCircle$10 extends AnimatorListenerAdapter {
    final NormalBoostCircle circle;

    public NormalBoostCircle$10(NormalBoostCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (circle.listener != null) {
            circle.listener.onBoostDone();
        }
    }
}
