/*
 * Drives the shrinking half of the scan wedge: animator values from 0.35 down to 0 become a
 * sweepAngle from 126 down to 0 degrees.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

final class CpuScanSweepFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CpuScanView view;

	CpuScanSweepFadeUpdateListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float floatValue = (float) valueAnimator.getAnimatedValue();
		this.view.sweepAngle = 360.0f * floatValue;
		this.view.invalidate();
	}
}
