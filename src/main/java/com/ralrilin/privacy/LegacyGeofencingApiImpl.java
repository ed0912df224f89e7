package com.ralrilin.privacy;

/**
 * Implementation of {@link LegacyGeofencingApi}.
 */
public final class LegacyGeofencingApiImpl implements LegacyGeofencingApi {
}
