package com.tormerio.device.monitor.sdcard;

/**
 * Stand-in for the maker's sdcard monitor: records whether monitoring is on.
 */
public class SdcardMonitor {
    public boolean started;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public static class Holder {
        private static final SdcardMonitor INSTANCE = new SdcardMonitor();

        public static SdcardMonitor getInstance() {
            return INSTANCE;
        }
    }
}
