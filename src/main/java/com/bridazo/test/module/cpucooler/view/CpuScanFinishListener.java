/*
 * Ends the scan sequence: when the final 360 degree sweep finishes, it reports onScanFinished to
 * the view's ScanListener, if one is set.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CpuScanFinishListener extends AnimatorListenerAdapter {
	final CpuScanView view;

	CpuScanFinishListener(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		super.onAnimationEnd(animator);
		if (this.view.scanListener != null) {
			this.view.scanListener.onScanFinished();
		}
	}
}
