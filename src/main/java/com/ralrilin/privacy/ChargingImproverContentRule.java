/*
 * Decides whether the charging improver may be offered as done-page content and supplies the
 * navigator that opens it. isValid rejects the old-version type and then requires all of these:
 * the remote Enable flag, a stored display count below the remote limit, more than the remote
 * interval since the last stored display, and the switch still off.
 */
package com.ralrilin.privacy;

public final class ChargingImproverContentRule implements DonePageContentProvider {

    @Override
    public final String getContentName() {
        return "ChargingImprover";
    }

    @Override
    public final boolean isValid() {
        if (ChargingImproverSettings.getImproverType() == ChargingImproverSettings.TYPE_OLD_VERSION) {
            return false;
        }
        if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "ChargingImprover", "Enable")) {
            PreferenceStore rulePref = PreferenceStore
                    .getPreferences(AppContext.getContext(), "optimizer_protection_level_content_creator");
            int displayCount = rulePref.getInt("PREF_KEY_DISPLAY_COUNT", 0);
            // The limit defaults to 0, so without remote config a stored count of 0 fails the
            // check and the content is not offered.
            int displayCountLimit = RemoteConfig.getInt(0,
                    "Application", "ContentRecommendRule", "Content", "ChargingImprover", "DisplayCountLimit");
            if (displayCount < displayCountLimit) {
                int intervalInHour = RemoteConfig.getInt(24,
                        "Application", "ContentRecommendRule", "Content", "ChargingImprover", "TimeIntervalInHour");
                long lastDisplayTime = rulePref.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
                // Interval in hours as ms. Example: 24 gives 86400000. Computed in long
                // arithmetic.
                return (System.currentTimeMillis() - lastDisplayTime > intervalInHour * 60L * 60 * 1000)
                        && !ChargingImproverSettings.isSwitchEnabled();
            }
        }
        // Reached when the feature is disabled remotely or the display limit has been used up.
        return false;
    }

    @Override
    public final DonePageContentView getDonePageContentView() {
        return new ChargingImproverNavigator();
    }
}
