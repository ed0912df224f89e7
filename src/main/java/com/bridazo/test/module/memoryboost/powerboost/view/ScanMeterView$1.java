package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;

/**
 * Fills the gauge: sweep rises from 0 to 270 degrees as the animation advances.
 */
public final class ScanMeterView$1 implements ValueAnimator.AnimatorUpdateListener {
    final ScanMeterView scanMeterView;

    public ScanMeterView$1(ScanMeterView scanMeterView) {
        this.scanMeterView = scanMeterView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animated fraction is used, not the animated value, so any animator range maps onto
        // the full dial.
        this.scanMeterView.sweepAngle = animation.getAnimatedFraction() * 270.0f;
        this.scanMeterView.invalidate();
    }
}
