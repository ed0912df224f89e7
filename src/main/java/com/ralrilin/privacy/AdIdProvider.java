/*
 * Supplies an ad identifier and its raw form, each as an AdFuture.
 */
package com.ralrilin.privacy;

public interface AdIdProvider {
    AdFuture<String> getAdId();

    AdFuture<String> getRawAdId();
}
