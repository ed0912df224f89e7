/*
 * Keyed content whose scan reports a boolean outcome through LaunchCallback; start takes no
 * arguments.
 */
package com.ralrilin.privacy;

public interface AppLaunchHandler extends KeyedContent {
    void scan(String placementName, LaunchCallback launchCallback);

    void start();

    public interface LaunchCallback {
        void onResult(boolean success);
    }
}
