/*
 * One link in WifiStateManager's chain; cancel follows a handled answer.
 */
package com.ralrilin.privacy;

public interface WifiSwitchChecker extends KeyedContent {
    void check(ResultCallback callback, boolean connected);
    void cancel();

    interface ResultCallback {
        /**
         * true ends the chain; false passes the event on.
         */
        void onResult(boolean handled);
    }
}
