/*
 * Publishes the location services API handle and three deprecated legacy API objects as static
 * constants, each created once when the class initialises.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.location.zzaz;

public class LocationServices {

	/**
	 * The key and builder must stay declared above API: statics initialise in source order, so API
	 * would otherwise capture nulls.
	 */
	private static final GoogleApi.ApiClientKey<zzaz> CLIENT_KEY = new GoogleApi.ApiClientKey<>();
	private static final GoogleApi.ApiClientBuilder<zzaz, Object> CLIENT_BUILDER = new LocationServicesClientBuilder();
	/**
	 * Location Services API.
	 */
	public static final GoogleApi<Object> API = new GoogleApi<>("LocationServices.API", CLIENT_BUILDER, CLIENT_KEY);

	@Deprecated
	public static final LegacyFusedLocationApi LEGACY_FUSED_LOCATION = new LegacyFusedLocationApiImpl();
	@Deprecated
	public static final LegacySettingsApi LEGACY_SETTINGS = new LegacySettingsApiImpl();
	@Deprecated
	public static final LegacyGeofencingApi LEGACY_GEOFENCING = new LegacyGeofencingApiImpl();

	// Not instantiable.
	private LocationServices() {
	}
}
