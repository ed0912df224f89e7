/*
 * Decides whether the important-notification card should be offered, and builds it with the count
 * fetched during that check. loadContent reports true only when listener access is on, remote
 * config enables the card, the promotion interval has passed since the card last stamped its time,
 * and the provider count reaches the alarm threshold. The fetched count is kept for createCard, so
 * loadContent should run before createCard.
 */
package com.ralrilin.privacy;

import android.os.Bundle;

public final class ImportantNotificationCreator implements ContentCardFactory2 {

    /**
     * Last count read in loadContent; it stays 0 until a provider reply arrives.
     */
    private int notificationCount;

    @Override
    public final ContentCard createCard(String placement) {
        // The placement argument is not used; the card always gets "SmartLock".
        return new ImportantNotificationCard("SmartLock", notificationCount);
    }

    @Override
    public final String getContentName() {
        return "ImportantNotification";
    }

    @Override
    public final void loadContent(ContentSource.Callback callback) {
        boolean result = false;
        if (NotificationListenerUtils.isNotificationListenerEnabled(AppContext.getContext())
                && RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "Enable"})) {
            PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_vital_notifications_content");
            long timeInHour = preferenceStore.getLong("PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME");
            // Converts hours to milliseconds; with the default of 3.0 this is 3 × 60 × 60 × 1000 =
            // 10,800,000 ms.
            long timeInterval = ((long) (RemoteConfig.getFloat(3.0f, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "TimeIntervalInHour"}) * 60.0f * 60.0f * 1000.0f));
            if (System.currentTimeMillis() - timeInHour < timeInterval) {
                // promoted too recently
            } else {
                Bundle countReply = ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
                if (countReply != null) {
                    // A null reply leaves the count from an earlier call in place.
                    notificationCount = countReply.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
                }
                boolean belowAlarmCount = false;
                // Default threshold 5: a count of 4 gives false and 5 gives true.
                if (notificationCount < RemoteConfig.getInt(5, new String[]{"Application", "ContentRecommendRule", "Content", "ImportantNotification", "NotificationAlarmCount"})) {
                    belowAlarmCount = true;
                }
                result = !belowAlarmCount;
            }
        }
        callback.onResult(result);
    }
}
