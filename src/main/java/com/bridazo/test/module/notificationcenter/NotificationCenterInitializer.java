package com.bridazo.test.module.notificationcenter;

import com.ralrilin.privacy.NotificationRecords;

/**
 * Sets the notification center's defaults on its first use: junk notifications (the organizer)
 * are on.
 */
public class NotificationCenterInitializer {
    public static void initialize() {
        NotificationRecords.setActivated(true);
    }
}
