/*
 * Maps progress from 0 to 1 onto a start angle from -90 to 270 degrees, one clockwise turn
 * beginning at the top. At 0.25 the wedge starts at 0 degrees, the right side.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

final class CpuScanStartAngleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CpuScanView view;

	CpuScanStartAngleUpdateListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float floatValue = (float) valueAnimator.getAnimatedValue();
		this.view.startAngle = -90.0f + 360.0f * floatValue;
		this.view.invalidate();
	}
}
