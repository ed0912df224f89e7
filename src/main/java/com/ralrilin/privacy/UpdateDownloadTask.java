/*
 * Runs one download through the manager's worker and reports through a HandlerCallback that wraps
 * the handler. It always resets the downloading flag and task reference afterwards, even if the
 * download throws.
 */
package com.ralrilin.privacy;

public final class UpdateDownloadTask implements Runnable {
	
	private final UpdateCallback callback;

	final UpdateManager manager;

	public UpdateDownloadTask(UpdateManager manager, UpdateHandler handler) {
		this.manager = manager;
		callback = new HandlerCallback(handler);
	}

	@Override
	public final void run() {
		try {
			manager.worker.download(this.callback);
		} finally {
			manager.downloading.set(false);
			manager.downloadTask = null;
		}
	}
}
