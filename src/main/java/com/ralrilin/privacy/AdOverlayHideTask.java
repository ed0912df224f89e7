package com.ralrilin.privacy;

/**
 * Removes the overlay and clears pending tasks.
 */
final class AdOverlayHideTask implements Runnable {
    final AdOverlayManager manager;

    AdOverlayHideTask(AdOverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.hideAd();
    }
}
