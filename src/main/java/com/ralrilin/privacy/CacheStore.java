/*
 * Lookup, bulk load, save and pruning contract that both CloudCacheStore and ScanCacheStore
 * implement.
 */
package com.ralrilin.privacy;

import java.util.HashMap;

public interface CacheStore {
    ScanOutput find(ScanTarget request);
    HashMap loadAll();
    void save(ScanOutput data);
    void trim();
}
