package com.tormerio.device.monitor.topapp;

/**
 * Stand-in for the maker's top-app monitor: the recent-app tracking it starts needs the usage
 * service of a device, so it only records that it was started.
 */
public class RecentAppProvider {
    public static boolean started;

    public static void start() {
        started = true;
    }
}
