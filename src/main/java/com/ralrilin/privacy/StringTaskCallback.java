/*
 * Declares a callback that starts background work for one string value.
 */
package com.ralrilin.privacy;

public interface StringTaskCallback {
    void startBackgroundTask(String value);
}
