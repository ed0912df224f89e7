/*
 * Fetches the list of notifications from a content provider through ProviderCaller and returns
 * them. An empty ArrayList is returned when the call yields no bundle or the bundle has no
 * notifications list.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NotificationsHelper {

    public static List<StatusBarNotification> getNotifications() {
        Bundle bundle = ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(), "METHOD_GET_NOTIFICATIONS", "", null);
        if (bundle != null) {
            ArrayList<StatusBarNotification> statusBarNotificationArrayList = bundle.getParcelableArrayList("EXTRA_KEY_NOTIFICATIONS");
            if (statusBarNotificationArrayList != null) {
                // Arrays.asList gives a fixed-size list, so callers cannot add or remove items,
                // unlike the empty-list path.
                return Arrays.asList(statusBarNotificationArrayList.toArray(new StatusBarNotification[0]));
            }
        }

        return new ArrayList<>();
    }
}
