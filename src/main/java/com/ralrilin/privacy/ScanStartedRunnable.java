/*
 * Tells one ScanListener that scanning has begun, running on the handler it was registered with; a
 * null listener is skipped and any exception is swallowed.
 */
package com.ralrilin.privacy;

final class ScanStartedRunnable implements Runnable {

    final JunkScanManager manager;
    final ScanListener listener;

    ScanStartedRunnable(JunkScanManager manager, ScanListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                listener.onStarted();
            } catch (Exception e) {
                new StringBuilder("exception:").append(e.getMessage());
            }
        }
    }
}
