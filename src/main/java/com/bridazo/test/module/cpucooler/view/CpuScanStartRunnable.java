/*
 * Starts the scan animation sequence on the given view when run, so it can be posted as a
 * Runnable.
 */
package com.bridazo.test.module.cpucooler.view;

public final class CpuScanStartRunnable implements Runnable {
	final CpuScanView view;

	public CpuScanStartRunnable(final CpuScanView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		CpuScanView.startScanAnimation(this.view);
	}
}
