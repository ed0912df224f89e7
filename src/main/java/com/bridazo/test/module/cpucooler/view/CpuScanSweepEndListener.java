/*
 * Links the spin phase to the later phases. When the spin set starts, it launches the pulse ring.
 * 50 ms after the set ends, it starts the final 360 degree sweep and then reports onSweepComplete.
 * new Handler() binds to the looper of the thread that delivers this callback.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

final class CpuScanSweepEndListener extends AnimatorListenerAdapter {
	final CpuScanView view;

	CpuScanSweepEndListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				CpuScanView.startFinalSweepAnimation(CpuScanSweepEndListener.this.view);
				if (CpuScanSweepEndListener.this.view.scanListener != null) {
					CpuScanSweepEndListener.this.view.scanListener.onSweepComplete();
				}
			}
		}, 50L);
	}

	@Override
	public final void onAnimationStart(final Animator animator) {
		CpuScanView.startRingAnimation(this.view);
	}
}
