package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * On end, starts the stop animator if a stop was requested, otherwise restarts
 * the next animator after a short delay.
 */
public final class RestartListener extends AnimatorListenerAdapter
{
	final EasyBatteryScanCircle circle;
	final ValueAnimator stopAnimator;
	final ValueAnimator nextAnimator;

	public RestartListener(EasyBatteryScanCircle circle, ValueAnimator stopAnimator, ValueAnimator nextAnimator) {
		this.circle = circle;
		this.stopAnimator = stopAnimator;
		this.nextAnimator = nextAnimator;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A requested stop starts stopAnimator right away; otherwise nextAnimator starts after 100
		// ms.
		if (circle.stopRequested) {
			stopAnimator.start();
		} else {
			nextAnimator.setStartDelay(100);
			nextAnimator.start();
		}
	}
}
