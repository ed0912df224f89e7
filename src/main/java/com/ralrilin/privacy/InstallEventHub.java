/*
 * Singleton that gathers the ActionContent items handed each freshly installed package by
 * PackageChangeMonitor; its constructor registers four of them.
 */
package com.ralrilin.privacy;

public class InstallEventHub {
    private static volatile InstallEventHub instance;
    AsyncContentHolder<ActionContent> listeners = new AsyncContentHolder<>();

    public static InstallEventHub getInstance() {
        if (instance == null) {
            synchronized (InstallEventHub.class) {
                if (instance == null) {
                    instance = new InstallEventHub();
                }
            }
        }
        return instance;
    }

    private InstallEventHub() {
        // Registered in this order on the first getInstance call; each one goes through
        // addListener into the shared holder.
        addListener(new AppInstallInspector());
        addListener(new InstalledApkFileDeletionModule());
        addListener(new PrivacyRiskModule());
        addListener(new SecurityReportTask());
    }

    public final void addListener(ActionContent listener) {
        this.listeners.registerContentCreator(listener);
    }
}
