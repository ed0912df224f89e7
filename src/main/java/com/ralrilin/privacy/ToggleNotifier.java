package com.ralrilin.privacy;

import com.tormerio.device.permanent.PermanentConfig;

/**
 * Tells the permanent service that the toggle changed, so it asks its listener for the toggle
 * notification again.
 */
final class ToggleNotifier {
    static void notifyToggleChanged() {
        try {
            PermanentConfig.start();
        } catch (IllegalStateException e) {
            // Android refuses to start a service from the background; the service asks again
            // when it next starts.
            e.printStackTrace();
        }
    }
}
