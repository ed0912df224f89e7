package com.ralrilin.privacy;

/**
 * Forwards scan events to a ScanCallback and drops them all when the callback is null; only the
 * finish event and per-item results reach it.
 */
public final class ListenerAdapter extends ScanProgressHandler {

	private final ScanCallback callback;

	public ListenerAdapter(ScanCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onFinished() {
		if (callback != null) {
			callback.onFinished();
		}
	}

	@Override
	public final void onItemStart(ScanTarget scanTarget) {
		if (callback != null) {
			scanTarget.getExtra("appName");
		}
	}

	@Override
	public final void onItemDone(ScanOutput record) {
		if (callback != null) {
			record.getExtra("appName");
			record.getExtra("md5");
			// Every finished item is passed on as its risk level, virus name and signature, with
			// no filtering by risk level.
			callback.onVirusFound(record.riskLevel, record.virusName,
					record.signature);
		}
	}
}
