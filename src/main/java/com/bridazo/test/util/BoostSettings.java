package com.bridazo.test.util;

/** The one-tap power boost's start settings. */
public final class BoostSettings {
    /**
     * The accessibility introduction was taken: the app's accessibility service is on, so the
     * boost can stop apps without asking again.
     */
    public static boolean isIntroShown() {
        return AccessibilityUtils.isAccessibilityEnabled();
    }
}
