/*
 * A keyed placement that reports validity asynchronously and is displayed by show4.
 */
package com.ralrilin.privacy;

public interface DisconnectedPlacement extends KeyedContent {
    void validate(ValidCallback resultCallback);

    void show4();

    interface ValidCallback {
        void onResult(boolean valid);
    }
}
