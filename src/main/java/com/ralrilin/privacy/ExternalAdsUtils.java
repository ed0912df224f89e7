/*
 * True only when the stored new-user preference is true and RemoteConfig returns false for the
 * path Application, ExternalAds, placement.
 */
package com.ralrilin.privacy;

public final class ExternalAdsUtils
{
    public static boolean isExternalAdsEnabled(String placement)
    {
        return PreferenceStore.getInstance(AppContext.getContext(), "PREF_FILE_EXTERNAL_ADS_UTILS").getBoolean("PREF_KEY_IS_EXTERNAL_ADS_NEW_USER", false) && !RemoteConfig.getBoolean(false, new String[] {
            "Application", "ExternalAds", placement
        });
    }
}
