package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's init callback (the SDK is not served).
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
