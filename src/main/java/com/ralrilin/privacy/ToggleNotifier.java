package com.ralrilin.privacy;

import com.tormerio.device.permanent.PermanentConfig;

/**
 * Tells the permanent service that the toggle changed, so it asks its listener for the toggle
 * notification again.
 */
final class ToggleNotifier {
    static void notifyToggleChanged() {
        PermanentConfig.start();
    }
}
