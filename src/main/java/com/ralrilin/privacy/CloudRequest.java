/*
 * Carries one cloud endpoint's URL, timeout, app id, API version and signing key.
 */
package com.ralrilin.privacy;

public final class CloudRequest {
    String appId;
    String apiVersion;
    String secretKey;
    String url;
    int timeoutMs;

    private CloudRequest() {
    }

    CloudRequest(byte marker) {
        this();
    }
}
