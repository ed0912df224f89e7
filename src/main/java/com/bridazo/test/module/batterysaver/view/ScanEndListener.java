/*
 * Chains the wave animators when the watched animation starts, choosing by the circle's state, and
 * reports completion when it ends after a stop request.
 */
package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Starts the next wave animation according to the circle's current state and
 * reports completion once a stop was requested.
 */
public final class ScanEndListener extends AnimatorListenerAdapter
{
	final EasyBatteryScanCircle circle;

	public ScanEndListener(EasyBatteryScanCircle circle) {
		this.circle = circle;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// States 1 and 2 queue riseAnimator after 1000 ms, 3 and 4 queue fallAnimator after 1400
		// ms, and any other value queues riseAnimator after 500 ms.
		switch (circle.state) {
			case 1:
				circle.riseAnimator.setStartDelay(1000);
				circle.riseAnimator.start();
				break;
			case 2:
				circle.riseAnimator.setStartDelay(1000);
				circle.riseAnimator.start();
				break;
			case 3:
				circle.fallAnimator.setStartDelay(1400);
				circle.fallAnimator.start();
				break;
			case 4:
				circle.fallAnimator.setStartDelay(1400);
				circle.fallAnimator.start();
				break;
			default:
				circle.riseAnimator.setStartDelay(500);
				circle.riseAnimator.start();
				break;
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Completion fires only when stopRequested is set and a listener exists.
		if (circle.stopRequested && circle.listener != null) {
			circle.listener.onComplete();
		}
	}
}
