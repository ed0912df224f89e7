package com.ralrilin.privacy;

import android.os.Looper;

/**
 * Delivers update events on the main looper, so the callbacks run on the UI thread. Progress and
 * failure go to an UpdateEventCallback, and update info goes to an UpdateInfoListener after being
 * copied into a snapshot. Either receiver may be null, and then its events are dropped.
 */
public final class MainThreadUpdateHandler extends UpdateHandler {
	
	private final UpdateEventCallback callback;
	private final UpdateInfoListener infoListener;

	public MainThreadUpdateHandler(UpdateEventCallback callback,
			UpdateInfoListener infoListener) {
		super(Looper.getMainLooper());
		this.callback = callback;
		this.infoListener = infoListener;
	}

	@Override
	protected final void onProgress(int arg1) {
		if (callback != null) {
			callback.onProgress(arg1);
		}
	}

	@Override
	protected final void onUpdateInfo(UpdateInfo info) {
		if (infoListener != null) {
			// A null UpdateInfo reaches the listener as null.
			infoListener.onUpdateInfo(toSnapshot(info));
		}
	}

	@Override
	protected final void onFailed(int arg1) {
		if (callback != null) {
			callback.onFailed(arg1);
		}
	}
	
	/**
	 * Copies the six public fields one to one, with no conversion.
	 */
	private static UpdateInfoSnapshot toSnapshot(UpdateInfo info) {
		if (info == null) {
			return null;
		}
		UpdateInfoSnapshot augInfo = new UpdateInfoSnapshot();
		augInfo.fileSize = info.fileSize;
		augInfo.isNew = info.isNew;
		augInfo.url = info.url;
		augInfo.realSize = info.realSize;
		augInfo.isForced = info.isForced;
		augInfo.md5 = info.md5;
		return augInfo;
	}
}
