package com.ralrilin.privacy;

/**
 * How long the AdCaffe client keeps the answers to its ad requests.
 */
public class CacheConfig {
    /** Milliseconds after which the request cache is cleared. */
    public static long requestCacheTtl = 60 * 60 * 1000L;
}
