package com.bridazo.test.module.junkclean.view;

import android.animation.ValueAnimator;

/**
 * Scan loop: one animator run holds 600 sweep cycles; state 102 freezes it.
 */
public final class RadarScanCircle$4 implements ValueAnimator.AnimatorUpdateListener {

    final RadarScanCircle circle;

    public RadarScanCircle$4(RadarScanCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (circle.scanState != 102) {
            float fraction = animation.getAnimatedFraction();

            // Turns 600 full rotations over the animator's run.
            circle.startAngle = -90 + 360 * fraction * 600;

            float scanningTotal = 1400f;
            // Cycle position from 0 to 1; the 1400 cancels out, e.g. fraction 0.001 gives position
            // 0.6.
            float normalizedFraction = (fraction * scanningTotal * 600) % scanningTotal / scanningTotal;

            if (normalizedFraction < 0.5f) {
                // The sweep rises to 120 degrees at mid cycle and falls back to 0.
                circle.sweepAngle = normalizedFraction * 2 * 120;
            } else {
                circle.sweepAngle = (1 - normalizedFraction) * 2 * 120;
            }

            // Ring moves between minRadius and half the width, inward or outward by expanding.
            circle.ringRadius = circle.minRadius + (circle.expanding ? normalizedFraction : 1 - normalizedFraction) * (circle.getWidth() / 2 - circle.minRadius);
            circle.ringBounds.set(circle.getWidth() / 2 - circle.ringRadius, circle.getWidth() / 2 - circle.ringRadius, circle.getWidth() / 2 + circle.ringRadius, circle
                    .getWidth() / 2
                    + circle.ringRadius);

            if (normalizedFraction > 0.98f && !circle.cycleTriggered) {
                // Throws if no scan listener was set.
                circle.scanListener.onScanCycle();
                circle.expanding = !circle.expanding;
                circle.cycleTriggered = true;
            } else if (normalizedFraction <= 0.98) {
                circle.cycleTriggered = false;
            }

            circle.invalidate();
        }
    }
}
