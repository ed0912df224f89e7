package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Remembers the reached sweep and starts the next animator unless the
 * checked animator has already been started.
 */
public final class SweepEndListener extends AnimatorListenerAdapter
{
	final EasyBatteryScanCircle circle;
	final ValueAnimator checkAnimator;
	final ValueAnimator nextAnimator;

	public SweepEndListener(EasyBatteryScanCircle circle, ValueAnimator checkAnimator, ValueAnimator nextAnimator) {
		this.circle = circle;
		this.checkAnimator = checkAnimator;
		this.nextAnimator = nextAnimator;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Keeps the final sweep even when nextAnimator is not started.
		circle.lastSweep = circle.sweepAngle;
		// Skipped when checkAnimator has already started, so one path does not start a second
		// chain.
		if (!checkAnimator.isStarted()) {
			nextAnimator.start();
		}
	}
}
