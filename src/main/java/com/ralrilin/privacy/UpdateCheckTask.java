package com.ralrilin.privacy;

/**
 * Runs one update check through the manager's worker. A finally block then clears the manager's
 * checking flag and task reference, so a new check can start even if this one throws.
 */
public final class UpdateCheckTask implements Runnable {
	
	private final UpdateHandler handler;
    
	final UpdateManager manager;

	public UpdateCheckTask(UpdateManager manager, UpdateHandler handler) {
		this.manager = manager;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			manager.worker.check(handler);
		} finally {
			manager.checking.set(false);
			manager.checkTask = null;
		}
	}
}
