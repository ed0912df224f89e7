package com.bridazo.test.module.appinstallationmonitor;

/**
 * Watches app installs for the work process; the application creates it once at start.
 */
public class AppInstallationMonitor {
    private AppInstallationMonitor() {
    }

    public static class Holder {
        private static final AppInstallationMonitor INSTANCE = new AppInstallationMonitor();

        public static AppInstallationMonitor getInstance() {
            return INSTANCE;
        }
    }
}
