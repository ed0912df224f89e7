/*
 * AdIdProvider with no identifier to give. Both of its methods return
 * AdFutures.immediateFuture(null).
 */
package com.ralrilin.privacy;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@AdAnnotation
public final class EmptyAdIdProvider implements AdIdProvider {
    @Override
    public final AdFuture<String> getAdId() {
        return AdFutures.immediateFuture(null);
    }

    @Override
    public final AdFuture<String> getRawAdId() {
        return AdFutures.immediateFuture(null);
    }
}
