/*
 * Drives the growing half of the scan wedge: animator values from 0 to 0.35 become a sweepAngle
 * from 0 to 126 degrees, the same scaling the shrink listener uses.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

final class CpuScanSweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CpuScanView view;

	CpuScanSweepUpdateListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float floatValue = (float) valueAnimator.getAnimatedValue();
		this.view.sweepAngle = 360.0f * floatValue;
		this.view.invalidate();
	}
}
