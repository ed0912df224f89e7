package com.bridazo.test.module.batterysaver.view;

import android.animation.ValueAnimator;

/**
 * Drives the progress arc; when a stop is requested it remembers the current
 * sweep, hands over to the restart animator and cancels itself.
 */
public final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final EasyBatteryScanCircle circle;
	final ValueAnimator restartAnimator;

	public SweepUpdateListener(EasyBatteryScanCircle circle, ValueAnimator restartAnimator) {
		this.circle = circle;
		this.restartAnimator = restartAnimator;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float value = (float) animation.getAnimatedValue();
		// Maps 0..1 to 0..360 degrees of arc.
		circle.sweepAngle = 360 * value;
		if (circle.stopRequested) {
			// Stores the reached sweep so the restart animator can continue from it instead of
			// from zero.
			circle.lastSweep = circle.sweepAngle;
			restartAnimator.start();
			if (animation.isStarted() && animation.isRunning()) {
				// Listeners are removed before cancel so this handler runs no further once control
				// has moved to restartAnimator.
				animation.removeAllUpdateListeners();
				animation.cancel();
			}
		}
		circle.invalidate();
	}
}
