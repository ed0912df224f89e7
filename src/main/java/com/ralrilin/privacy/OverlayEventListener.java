package com.ralrilin.privacy;

public interface OverlayEventListener {
    /**
     * Single no-argument callback signalling that an overlay event occurred.
     */
    void onOverlayEvent();
}
