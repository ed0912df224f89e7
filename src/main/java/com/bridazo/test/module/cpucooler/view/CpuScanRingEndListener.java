/*
 * When the pulse-ring animation ends, sets the ring alpha to 0 so the ring is no longer visible,
 * then redraws.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CpuScanRingEndListener extends AnimatorListenerAdapter {
	final CpuScanView view;

	CpuScanRingEndListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		this.view.ringAlpha = 0;
		this.view.invalidate();
	}
}
