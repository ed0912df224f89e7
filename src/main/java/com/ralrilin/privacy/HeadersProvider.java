/*
 * Supplies a map of String headers through an AdFuture.
 */
package com.ralrilin.privacy;

import java.util.Map;

public interface HeadersProvider {
    AdFuture<Map<String, String>> getHeaders();
}
