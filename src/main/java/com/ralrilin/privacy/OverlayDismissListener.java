package com.ralrilin.privacy;

public interface OverlayDismissListener {
    /**
     * Single no-argument callback signalling that an overlay was dismissed.
     */
    void onDismiss();
}
