package com.bridazo.test.module.junkclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Entry end: fixes baseRadius for the pulse rings, then notifies the listener.
 */
public final class RadarScanCircle$3 extends AnimatorListenerAdapter {

    final RadarScanCircle circle;

    public RadarScanCircle$3(RadarScanCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Example: width 200, padding 45, stroke 10 gives 100 + 45 - 5 = 140.
        circle.baseRadius = (circle.getWidth() / 2) + circle.diffusionPadding - (circle.strokeWidth / 2);
        if (circle.enterListener != null) {
            circle.enterListener.onEnter();
        }
    }
}
