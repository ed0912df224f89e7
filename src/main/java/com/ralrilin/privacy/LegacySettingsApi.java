/*
 * Deprecated, empty type behind LocationServices.LEGACY_SETTINGS; nothing is callable through it.
 */
package com.ralrilin.privacy;

@Deprecated
public interface LegacySettingsApi {
}
