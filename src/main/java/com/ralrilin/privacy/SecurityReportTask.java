/*
 * Posts or refreshes the security report notification for the package named by reason when both
 * the notification setting and ScanUtils allow it; otherwise reports false to the callback.
 */
package com.ralrilin.privacy;

public final class SecurityReportTask implements CleanModule {

    @Override
    public String getContentName() {
        return "SecurityReport";
    }

    @Override
    public void loadContent(String reason, ActionContent.Callback callback) {
        if (!SecurityReportSettings.isNotificationEnabled()) {
            callback.onResult(false);
            return;
        }

        if (!ScanUtils.isEnabled(AppContext.getContext())) {
            callback.onResult(false);
            return;
        }

        NotificationStore store = NotificationStore.getInstance();
        // Each package appears once; repeated calls build up the list until the cancel broadcast
        // clears it.
        if (!store.notifications.contains(reason)) {
            store.notifications.add(reason);
        }

        NotificationHelper.showNotification(store.notifications);
    }
}
