package com.bridazo.test.module.security.view;

import android.animation.ValueAnimator;

/**
 * Drives the sweep from one long animator. Its fraction is scaled so each 1240 ms of animator time
 * is one cycle, which matches the pulse interval.
 */
public final class SecurityScanView$2 implements ValueAnimator.AnimatorUpdateListener {
    boolean passedThreshold = false;
    final ValueAnimator animator;
    final SecurityScanView view;

    public SecurityScanView$2(SecurityScanView view, ValueAnimator valueAnimator) {
        this.view = view;
        this.animator = valueAnimator;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Position within the current 1240 ms sweep cycle, in [0, 1)
        this.view.rotateFraction = (valueAnimator.getAnimatedFraction() * 1240.0f) * 3000.0f;
        this.view.rotateFraction %= 1240.0f;
        this.view.rotateFraction /= 1240.0f;
        // 3000 full turns over the run, one turn per sweep cycle.
        this.view.startAngle = (-90.0f + ((360.0f * valueAnimator.getAnimatedFraction()) * 3000.0f));
        if (this.view.rotateFraction < 0.5f) {
            // A triangle wave: the arc widens to 120 degrees at mid-cycle and closes back to 0.
            this.view.sweepAngle = (2.0f * this.view.rotateFraction) * 120.0f;
        } else {
            this.view.sweepAngle = ((1.0f - this.view.rotateFraction) * 2.0f) * 120.0f;
        }
        float rotateFraction = this.view.reversed ? 1.0f - this.view.rotateFraction : this.view.rotateFraction;
        // The circle grows to 35% of the width, then shrinks on the next cycle, because reversed
        // flips once per cycle.
        this.view.pulseRadius = (rotateFraction * (((float) view.viewWidth) * 0.7f)) / 2.0f;
        float left = (float) (this.view.getWidth() / 2) - this.view.pulseRadius;
        rotateFraction = (float) (this.view.getHeight() / 2) - this.view.pulseRadius;
        float right = (float) (this.view.getWidth() / 2) + this.view.pulseRadius;
        float bottom = (float) (this.view.getHeight() / 2) + this.view.pulseRadius;
        this.view.pulseBounds.set(left, rotateFraction, right, bottom);
        // The flag keeps the flip and the finish callback from firing twice on one cycle end;
        // it resets only after the fraction wraps back to 0.97 or below.
        if (this.view.rotateFraction > 0.97f && !this.passedThreshold) {
            this.passedThreshold = true;
            this.view.reversed = !this.view.reversed;

            if (this.view.securityScanOver) {
                if (this.view.scanListener != null) {
                    this.view.scanListener.onScanFinished();
                }
                // The finish callback runs before cancel, and only at a cycle boundary, so a
                // finished scan always ends on a full sweep.
                this.animator.cancel();
            }
        } else if (this.view.rotateFraction <= 0.97f) {
            this.passedThreshold = false;
        }
        this.view.invalidate();
    }
}
