/*
 * Rescales download progress from the range 0–1 into 32–95 and passes it to the worker only when
 * it rises.
 */
package com.ralrilin.privacy;

final class DownloadProgressListener implements ProgressListener {

	private int lastProgress;
	final UpdateWorker worker;

	final UpdateCallback callback;

	DownloadProgressListener(UpdateWorker worker, UpdateCallback callback) {
		this.worker = worker;
		this.callback = callback;
	}

	@Override
	public final void onProgress(float progress) {

		// 由0-1改为32-95
		int newProgress = (int) (progress * 63) + 32;
		// For example, 0.5 gives (int) 31.5 + 32 = 63. Equal or lower values are dropped, and
		// because lastProgress starts at 0, the first reading of 0 or more always gets through.
		if (newProgress > this.lastProgress) {
			this.lastProgress = newProgress;
			worker.reportProgress(this.callback, this.lastProgress);
		}
	}
}
