/*
 * Network conditions, each with a lowercase label; fromLabel checks the constants in declaration
 * order and returns the one whose label matches exactly, so "WiFi" or null gives null.
 */
package com.ralrilin.privacy;

public enum NetworkScope {
    OFF("off"),
    MOBILE_2G("2g"),
    MOBILE_3G("3g"),
    MOBILE_4G("4g"),
    WIFI("wifi"),
    ALWAYS("always");

    private final String label;

    private NetworkScope(String label) {
        this.label = label;
    }

    public static NetworkScope fromLabel(String label) {
        NetworkScope[] values = values();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            NetworkScope scope = values[i];
            if (scope.label.equals(label)) {
                return scope;
            }
        }
        return null;
    }
}
