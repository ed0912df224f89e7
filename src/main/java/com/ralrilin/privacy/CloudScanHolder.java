/*
 * Creates and exposes one CloudScanController for the given SDK context.
 */
package com.ralrilin.privacy;

public final class CloudScanHolder {

    public final CloudScanController controller;

    public CloudScanHolder(SdkContext ctx) {
        controller = new CloudScanController(ctx);
    }
}
