/*
 * Decodes update messages on its looper: what 1 carries an UpdateInfo in obj, what 3 carries an
 * error code in arg1, and what 6 carries a progress value in arg1. Subclasses implement the three
 * handlers.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 更新过程远程回调接口.
 *
 */
public abstract class UpdateHandler extends Handler {
	
	public UpdateHandler(Looper looper) {
		super(looper);
	}

	protected abstract void onProgress(int progress);

	protected abstract void onUpdateInfo(UpdateInfo updateInfo);

	protected abstract void onFailed(int errorCode);

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			onUpdateInfo((UpdateInfo) msg.obj);
			break;
		case 3:
			onFailed(msg.arg1);
			break;
		case 6:
			onProgress(msg.arg1);
			break;
		// All other codes are ignored here, including the what 2 that HandlerCallback sends on
		// completion.
		default:
			break;
		}
	}
}
