/*
 * Forwards BoostTaskManager junk-scan callbacks to SmartLockJunkContent.postScanUpdate, passing
 * each event's size, progress and label. A finished scan is sent as the final update and a
 * progress event as an intermediate one.
 */
package com.ralrilin.privacy;

final class CleanStateCallback implements BoostTaskManager.JunkScanListener {
    final SmartLockJunkContent content;

    CleanStateCallback(final SmartLockJunkContent smartLockJunkContent) {
        this.content = smartLockJunkContent;
    }

    @Override
    public final void onScanFinished(final com.bridazo.test.junkmanager.JunkScanResult result) {
        SmartLockJunkContent.postScanUpdate(content, true, result.getSummary().getSize(),
                result.getSummary().getProgress(), result.getSummary().label);
    }

    @Override
    public final void onScanProgress(final BoostTaskManager.JunkScanError scanProgress) {
        SmartLockJunkContent.postScanUpdate(content, false, scanProgress.getSize(),
                scanProgress.getProgress(), scanProgress.label);
    }
}
