/*
 * HeadersProvider whose future always holds Collections.emptyMap(), an immutable empty map.
 */
package com.ralrilin.privacy;

import java.util.Collections;
import java.util.Map;

@AdAnnotation
public final class EmptyHeadersProvider implements HeadersProvider {
    @Override
    public final AdFuture<Map<String, String>> getHeaders() {
        return AdFutures.immediateFuture(Collections.emptyMap());
    }
}
