/*
 * Turns progress from 0 to 1 into the pulse ring's size. The radius grows linearly from baseRadius
 * to 1.25 times baseRadius. The stroke rises to maxRingWidth at 0.5 and falls back to 0. Example:
 * at 0.75 the radius is 1.1875 × baseRadius and the stroke is half of maxRingWidth.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

final class CpuScanRingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CpuScanView view;

	CpuScanRingUpdateListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		final float floatValue = (float) valueAnimator.getAnimatedValue();
		this.view.outerRadius = this.view.baseRadius + this.view.baseRadius * floatValue * 0.25f;
		if (floatValue <= 0.5) {
			this.view.ringWidth = 2.0f * floatValue * this.view.maxRingWidth;
		} else {
			this.view.ringWidth = this.view.maxRingWidth - 2.0f * (floatValue - 0.5f) * this.view.maxRingWidth;
		}
		this.view.invalidate();
	}
}
