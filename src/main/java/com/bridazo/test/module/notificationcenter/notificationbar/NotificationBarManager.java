package com.bridazo.test.module.notificationcenter.notificationbar;

/**
 * The notification center's bar of the work process; the application creates it once at start.
 */
public class NotificationBarManager {
    public static class Holder {
        private static final NotificationBarManager INSTANCE = new NotificationBarManager();

        public static NotificationBarManager getInstance() {
            return INSTANCE;
        }
    }
}
