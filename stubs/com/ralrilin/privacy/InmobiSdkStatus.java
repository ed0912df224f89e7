package com.ralrilin.privacy;

/**
 * Stand-in for the InMobi SDK's init state (the SDK is not served).
 */
public final class InmobiSdkStatus {
    static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }
}
