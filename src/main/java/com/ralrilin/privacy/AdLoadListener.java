/*
 * Callback for the end of a load: success, or failure with an integer code.
 */
package com.ralrilin.privacy;

public interface AdLoadListener {
    void onAdLoaded();

    void onError(int errorCode);
}
