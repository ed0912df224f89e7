package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Entry animation: the arc circles from the top while the center disc and first pulse ring grow.
 */
public final class RadarScanCircle$2 implements ValueAnimator.AnimatorUpdateListener {

    final RadarScanCircle circle;

    public RadarScanCircle$2(RadarScanCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // At fraction 0.5 the start is 90 degrees, the bottom.
        circle.startAngle = -90 + 360 * fraction;
        circle.sweepAngle = (float) animation.getAnimatedValue();

        // At fraction 1 the disc covers 90% of half the width.
        circle.minRadius = fraction * (circle.getWidth() / 2) * 0.9f;

        //noinspection SuspiciousNameCombination
        circle.firstPulseRadius = (circle.getWidth() / 2) + fraction * circle.diffusionPadding;

        // Uses the width for both sides, assuming a square view; the box grows outward by up to
        // diffusionPadding.
        circle.sweepBounds.set(-circle.diffusionPadding * fraction, -circle.diffusionPadding * fraction, circle.getWidth() + fraction * circle.diffusionPadding, circle
                .getWidth() + fraction * circle.diffusionPadding);
        circle.ringBounds.set(-circle.rectPadding * fraction, -circle.rectPadding * fraction, circle.getWidth() + fraction * circle.rectPadding, circle.getWidth()
                + fraction * circle
                .rectPadding);

        circle.invalidate();
    }
}
