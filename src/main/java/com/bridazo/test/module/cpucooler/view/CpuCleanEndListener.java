/*
 * When the clean animation ends, switches the view's fillColor to R.color.lb, calls its finished
 * listener if one is set, then requests a redraw. postInvalidate also works when called off the UI
 * thread.
 */
package com.bridazo.test.module.cpucooler.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.ralrilin.privacy.R;

public final class CpuCleanEndListener extends AnimatorListenerAdapter {
	final CpuCleanView view;

	public CpuCleanEndListener(final CpuCleanView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		this.view.fillColor = this.view.getContext().getResources().getColor(R.color.lb);
		if (this.view.animatorFinishedListener != null) {
			this.view.animatorFinishedListener.onAnimationFinished();
		}
		this.view.postInvalidate();
	}
}
