package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Drives the second pulse ring's alpha and redraws, which also shows the first ring's change.
 */
public final class RadarScanCircle$6 implements ValueAnimator.AnimatorUpdateListener {
    final RadarScanCircle circle;

    public RadarScanCircle$6(RadarScanCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Throws if the animator does not yield Integer values.
        circle.secondPulsePaint.setAlpha((Integer) animation.getAnimatedValue());
        circle.invalidate();
    }
}
