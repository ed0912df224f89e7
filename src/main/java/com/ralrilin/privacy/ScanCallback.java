package com.ralrilin.privacy;

/**
 * Receives a single scan target.
 */
interface ScanCallback {

    void handle(ScanTarget target);
}
