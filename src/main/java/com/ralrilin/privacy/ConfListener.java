/*
 * Callback that SdkConf.notifyListeners calls when the configuration is about to be rewritten.
 */
package com.ralrilin.privacy;

public interface ConfListener {
    void onChanged();
}
