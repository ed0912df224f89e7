/*
 * Reads a remote config string for a single key, defaulting to an empty string.
 */
package com.ralrilin.privacy;

public final class RemoteConfigReader {

	public static String getConfig(String key) {
		return RemoteConfig.getString("", new String[]{key});
	}

}
