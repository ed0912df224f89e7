/*
 * Deprecated, member-less type of LocationServices.LEGACY_FUSED_LOCATION, implemented by
 * LegacyFusedLocationApiImpl.
 */
package com.ralrilin.privacy;

@Deprecated
public interface LegacyFusedLocationApi {
}
