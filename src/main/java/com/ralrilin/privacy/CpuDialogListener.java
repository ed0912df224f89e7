/*
 * Callback for the overlay opened from CpuContentCard's AppLock view; either overlay button only
 * hides that overlay.
 */
package com.ralrilin.privacy;

final class CpuDialogListener implements FastBoostView.FastBoostCallback {
    final CpuContentCard card;
    final FastBoostOverlay overlay;

    CpuDialogListener(CpuContentCard card, FastBoostOverlay overlay) {
        this.card = card;
        this.overlay = overlay;
    }

    @Override
    public final void onSecondaryClick() {
        this.overlay.hide();
    }

    @Override
    public final void onPrimaryClick() {
        this.overlay.hide();
    }

}
