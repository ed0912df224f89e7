/*
 * Decides whether the notification organizer may be promoted and hands out an
 * OrganizerContentCreator through each content interface. Eligibility depends on the API level, a
 * remote Enable switch, three remote limits checked against counters that OrganizerLauncher keeps
 * in the optimizer_notification_organizer_content store, and on the organizer not yet being fully
 * active.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Build;

public final class OrganizerContentRule implements
        ExternalContentViewProvider,
        DonePageContentProvider,
        AppLockAdHolder,
        ContentRuleProvider,
        ContentCardFactory2,
        AppLockAdSource {
    /**
     * Returns true only when every check passes. With the defaults (DisplayCountLimit 0, 8 hours,
     * ClickCountLimit 2) no shown count is below 0, so promotion stays off until the remote config
     * sets a positive display limit.
     */
    private static boolean isContentEligible() {
        boolean result = false;

        Context mCtx = AppContext.getContext();
        // Below API 18 the method returns false before it reads any config or preferences.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        // When Enable is false or unset, result stays false and the counters are never read.
        boolean enabled = RemoteConfig.getBoolean(false, new String[]{
                "Application",
                "ContentRecommendRule",
                "Content",
                "NotificationOrganizer",
                "Enable"
        });
        if (enabled) {
            PreferenceStore mPrefs = PreferenceStore.getInstance(mCtx, "optimizer_notification_organizer_content");
            int hasPromotedCount = mPrefs.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
            long promoteTime = mPrefs.getLong("ORGANIZER_LAST_PROMOTED_TIME");
            int clickedCount = mPrefs.getInt("ORGANIZER_CLICKED_COUNT", 0);

            int maxDisplayCount = RemoteConfig.getInt(0, new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "Content",
                    "NotificationOrganizer",
                    "DisplayCountLimit"
            });

            // The interval is given in hours as a float and converted to milliseconds, for example
            // 8 × 60 × 60 × 1000 = 28,800,000 ms, or 1.5 h → 5,400,000 ms; the cast truncates any
            // fraction of a millisecond.
            long timeInterval = (long) (RemoteConfig.getFloat(8f, new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "Content",
                    "NotificationOrganizer",
                    "TimeIntervalInHour"
            }) * 60 * 60 * 1000);

            int maxClickCount = RemoteConfig.getInt(2, new String[]{
                    "Application",
                    "ContentRecommendRule",
                    "Content",
                    "NotificationOrganizer",
                    "ClickCountLimit"
            });

            // All three must hold: the card has been shown fewer times than the display limit, the
            // last showing is at least the interval ago, and the clicks are below the click limit.
            // Example: shown 2 of 3, last shown 9 h ago with an 8 h interval, 1 of 2 clicks → it
            // passes.
            if (hasPromotedCount < maxDisplayCount
                    && System.currentTimeMillis() - promoteTime >= timeInterval
                    && clickedCount < maxClickCount) {

                // Even within the limits, promotion happens only if notification-listener access
                // is missing or NotificationRecords reports it is disabled; once both are on,
                // there is nothing left to promote.
                boolean notEnabled = !NotificationListenerUtils.isNotificationListenerEnabled(mCtx);
                if (notEnabled || !NotificationRecords.isEnabled()) {
                    result = true;
                }
            }
            new StringBuilder("OrganizerContentCreator isValid(), ")
                    .append("result = ").append(result)
                    .append(", maxDisplayCount = ").append(maxDisplayCount)
                    .append(", timeInterval = ").append(timeInterval / 1000 / 60 / 60)
                    .append(", maxClickCount = ").append(maxClickCount)
                    .append(", hasPromotedCount = ").append(hasPromotedCount)
                    .append(", lastPromoteTime = ").append((System.currentTimeMillis() - promoteTime) / 1000 / 60 / 60).append(" hours ago")
                    .append(", hasClickedCount = ").append(clickedCount);
        }

        return result;
    }

    @Override
    public final String getContentName() {
        return "NotificationOrganizer";
    }

    /**
     * Ignores placementName; each call returns a new creator, so its stored flashButton is not
     * shared between placements.
     */
    @Override
    public final ContentCard createCard(String placementName) {
        return new OrganizerContentCreator();
    }

    /**
     * The eligibility check runs on the calling thread, and the callback fires before this method
     * returns.
     */
    @Override
    public final void loadContent(ContentSource.Callback callback) {
        boolean result = isContentEligible();
        callback.onResult(result);
    }

    @Override
    public final DonePageContentView getDonePageContentView() {
        return new OrganizerContentCreator();
    }

    @Override
    public final boolean isValid() {
        return isContentEligible();
    }

    @Override
    public final FastBoostContent getPrivacyInfo() {
        return new OrganizerContentCreator();
    }

    @Override
    public final ExternalContentView getContentView() {
        return new OrganizerContentCreator();
    }

    @Override
    public final AppLockAdPresenter getPresenter() {
        return new OrganizerContentCreator();
    }

    @Override
    public final AppLockAdRenderer getRenderer() {
        return new OrganizerContentCreator();
    }
}
