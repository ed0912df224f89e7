/*
 * Declares no methods; LocationServices.LEGACY_GEOFENCING holds its deprecated implementation.
 */
package com.ralrilin.privacy;

@Deprecated
public interface LegacyGeofencingApi {
}
