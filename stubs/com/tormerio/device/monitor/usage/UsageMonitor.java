package com.tormerio.device.monitor.usage;

/**
 * Stand-in for the maker's app-usage monitor (used on SDK 25 and below only): records its state;
 * start hands on to the usage monitor service.
 */
public class UsageMonitor {
    public boolean prepared;
    public boolean registered;
    public boolean started;

    public void prepare() {
        prepared = true;
    }

    public void register() {
        registered = true;
    }

    public void start() {
        started = true;
        com.tormerio.device.monitor.usage.monitor.UsageMonitorService.startAppUsageMonitor();
    }

    public static class Holder {
        private static final UsageMonitor INSTANCE = new UsageMonitor();

        public static UsageMonitor getInstance() {
            return INSTANCE;
        }
    }
}
