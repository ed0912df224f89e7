package com.bridazo.test.module.memoryboost.normalboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

/**
 * Repeats the scan sweep until the scan result is known; then starts the boost when apps were
 * found, or tells the listener that there is nothing to boost.
 */
public final class NormalBoostCircle$7 extends AnimatorListenerAdapter {
    final NormalBoostCircle circle;
    final AnimatorSet scanSet;

    public NormalBoostCircle$7(NormalBoostCircle circle, AnimatorSet scanSet) {
        this.circle = circle;
        this.scanSet = scanSet;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (circle.scanResult == null) {
            scanSet.start();
            return;
        }
        circle.animating = false;
        circle.invalidate();
        if (circle.listener == null) {
            return;
        }
        if (circle.scanResult) {
            circle.listener.onBoostStart();
        } else {
            circle.listener.onNothingToBoost();
        }
    }
}
