/*
 * Creates and holds one LocalScanController for the given SDK context.
 */
package com.ralrilin.privacy;

public final class LocalScanControllerHolder {
    public final LocalScanController controller;

    public LocalScanControllerHolder(SdkContext sdk) {
        this.controller = new LocalScanController(sdk, (byte)0);
    }
}
