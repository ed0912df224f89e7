/*
 * Copies each animated value into the view's sweepAngle and requests a redraw. The cast to Float
 * needs an animator that produces floats, such as one from ValueAnimator.ofFloat.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.ValueAnimator;

public final class CpuCleanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final CpuCleanView view;

	public CpuCleanUpdateListener(final CpuCleanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
		this.view.sweepAngle = (Float) valueAnimator.getAnimatedValue();
		this.view.postInvalidate();
	}
}
