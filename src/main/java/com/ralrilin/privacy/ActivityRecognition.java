package com.ralrilin.privacy;

import com.google.android.gms.internal.location.zzaz;

/**
 * Entry point for the activity recognition API.
 */
public class ActivityRecognition {

	/**
	 * Key and builder are used only by API. The builder creates a zzaz client tagged
	 * "activity_recognition".
	 */
	private static final GoogleApi.ApiClientKey<zzaz> CLIENT_KEY = new GoogleApi.ApiClientKey<>();
	private static final GoogleApi.ApiClientBuilder<zzaz, Object> CLIENT_BUILDER = new ActivityRecognitionClientBuilder();
	/**
	 * Activity Recognition API.
	 */
	public static final GoogleApi<Object> API = new GoogleApi<>("ActivityRecognition.API", CLIENT_BUILDER, CLIENT_KEY);


	/**
	 * Legacy access to the activity recognition service.
	 */
	@Deprecated
	public static final LegacyActivityRecognitionApi DEPRECATED_API = new LegacyActivityRecognitionApiImpl();

	// Not instantiable.
	private ActivityRecognition() {
	}
}
