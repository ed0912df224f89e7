/*
 * Rescales initialization progress from the range 0–1 into 13–27 and reports to the worker only
 * values above the last one sent.
 */
package com.ralrilin.privacy;

final class InitProgressListener implements ProgressListener {

	private int lastProgress;
	final UpdateWorker worker;

	final UpdateCallback callback;

	InitProgressListener(UpdateWorker worker, UpdateCallback callback) {
		this.worker = worker;
		this.callback = callback;
	}

	@Override
	public final void onProgress(float progress) {
		// 由0-1改为13-27
		int newProgress = (int) (progress * 14) + 13;
		// For example, 0.5 gives (int) 7.0 + 13 = 20, and 1.0 gives 27; equal or smaller values
		// are skipped.
		if (newProgress > this.lastProgress) {
			this.lastProgress = newProgress;
			worker.reportProgress(this.callback, this.lastProgress);
		}
	}
}
