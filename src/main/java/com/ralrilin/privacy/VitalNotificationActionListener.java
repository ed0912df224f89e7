/*
 * Callbacks for back, settings, close and ignore in the vital notification views.
 */
package com.ralrilin.privacy;

public interface VitalNotificationActionListener {

    void onBackClick();

    void onSettingsClick();

    void onCloseClick();

    void onIgnoreClick();
}
