/*
 * Callback invoked each time AdConfigManager reloads its config map.
 */
package com.ralrilin.privacy;

public interface ConfigListener {
    void onConfigChanged();
}
