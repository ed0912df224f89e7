/*
 * Writes the final sweep's value straight into sweepAngle. That animator already runs from 0 to
 * 360 degrees, so no scaling is needed, unlike the fractional sweep listeners.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

final class CpuScanAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CpuScanView view;

	CpuScanAngleUpdateListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		this.view.sweepAngle = (float) valueAnimator.getAnimatedValue();
		this.view.invalidate();
	}
}
