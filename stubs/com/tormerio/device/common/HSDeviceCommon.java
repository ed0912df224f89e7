package com.tormerio.device.common;

/**
 * Stand-in for the maker's device library: its set-up call, which has nothing to prepare here.
 */
public class HSDeviceCommon {
    public static boolean initialized;

    public static void init() {
        initialized = true;
    }
}
