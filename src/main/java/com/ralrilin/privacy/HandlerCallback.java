package com.ralrilin.privacy;

import android.os.Message;

/**
 * Turns update callbacks into messages on an UpdateHandler: progress becomes what 6 and failure
 * becomes what 3, each carrying its value in arg1, and success becomes an empty what 2.
 */
final class HandlerCallback extends UpdateCallback {
    
	private final UpdateHandler handler;

	HandlerCallback(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onComplete( int result) {
		if (handler != null) {
			// Only a result of 1 is sent; any other result, or a null handler, is dropped.
			if (result == 1) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public final void onFailed( int errorCode) {
		if (handler != null) {
			Message msg = handler.obtainMessage(3,
					errorCode, 0);
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void onProgress( int downloadProgress) {
		if (handler != null) {
			Message msg = handler.obtainMessage(6,
					downloadProgress, 0);
			handler.sendMessage(msg);
		}
	}
}
