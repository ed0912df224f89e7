// Stand-in for the maker's usage SDK mobile-data monitor (used on SDK 25 and below only; not
// served): keeps whether it runs, and does no device monitoring.
package com.tormerio.device.monitor.usage.monitor;

public class MobileUsageMonitor {
    boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public static class Holder {
        private static final MobileUsageMonitor INSTANCE = new MobileUsageMonitor();

        public static MobileUsageMonitor getInstance() {
            return INSTANCE;
        }
    }
}
