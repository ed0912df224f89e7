/*
 * Holds the state shared by update work: an executor, a worker built on the context, and a check
 * slot and a download slot. Each slot is an AtomicBoolean busy flag plus a task reference, which
 * UpdateCheckTask and UpdateDownloadTask clear when they finish.
 */
package com.ralrilin.privacy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 此类规范一个更新工作需要的接口实现.
 *
 */
public final class UpdateManager {
	
	public final NamedThreadExecutor executor;
	public final UpdateContext context;
	public final UpdateWorker worker;
	public UpdateCheckTask checkTask;
	public final AtomicBoolean checking;

	public UpdateDownloadTask downloadTask;
	public final AtomicBoolean downloading;
	
	public UpdateManager(UpdateContext context) {
		executor = new NamedThreadExecutor(2, "update-manager-thread");
		this.context = context;
		worker = new UpdateWorker(this.context);
		checking = new AtomicBoolean(false);
		downloading = new AtomicBoolean(false);
	}
}
