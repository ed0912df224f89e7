package com.bridazo.test.module.batterysaver.view;

import android.animation.ValueAnimator;

/**
 * Continues the progress arc from the remembered sweep up to a full circle.
 */
public final class ResumeSweepListener implements ValueAnimator.AnimatorUpdateListener
{
	final EasyBatteryScanCircle circle;

	public ResumeSweepListener(EasyBatteryScanCircle circle) {
		this.circle = circle;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (float) animation.getAnimatedValue();
		// Interpolates from lastSweep to 360; with lastSweep 240 and value 0.5 the sweep is 300.
		circle.sweepAngle = circle.lastSweep + value * (360 - circle.lastSweep);
		circle.invalidate();
	}
}
