package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Drives the first pulse ring's alpha; no invalidate here, so it relies on other redraws.
 */
public final class RadarScanCircle$5 implements ValueAnimator.AnimatorUpdateListener {

    final RadarScanCircle circle;

    public RadarScanCircle$5(RadarScanCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Throws if the animator does not yield Integer values.
        circle.firstPulsePaint.setAlpha((Integer) animation.getAnimatedValue());
    }
}
