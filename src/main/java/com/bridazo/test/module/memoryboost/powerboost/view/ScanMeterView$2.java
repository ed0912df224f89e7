package com.bridazo.test.module.memoryboost.powerboost.view;

import android.animation.ValueAnimator;

/**
 * Empties the gauge: sweep falls from 270 to 0 degrees as the animation advances.
 */
public final class ScanMeterView$2 implements ValueAnimator.AnimatorUpdateListener {
    final ScanMeterView scanMeterView;

    public ScanMeterView$2(ScanMeterView scanMeterView) {
        this.scanMeterView = scanMeterView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // At fraction 0.25 the sweep is 0.75 * 270 = 202.5 degrees.
        this.scanMeterView.sweepAngle = (1.0f - animation.getAnimatedFraction()) * 270.0f;
        this.scanMeterView.invalidate();
    }
}
