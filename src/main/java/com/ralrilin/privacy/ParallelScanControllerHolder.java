/*
 * Creates and holds one ParallelScanController for the given SDK context.
 */
package com.ralrilin.privacy;

public final class ParallelScanControllerHolder {
    public final ParallelScanController controller;

    public ParallelScanControllerHolder(SdkContext sdk) {
        this.controller = new ParallelScanController(sdk, (byte)0);
    }
}
