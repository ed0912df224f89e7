package com.ralrilin.privacy;

/**
 * Implementation of {@link LegacyFusedLocationApi}.
 */
public final class LegacyFusedLocationApiImpl implements LegacyFusedLocationApi {
}
