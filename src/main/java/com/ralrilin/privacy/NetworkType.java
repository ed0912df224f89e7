/*
 * The same label lookup as NetworkScope but without OFF; fromLabel compares labels exactly and
 * case-sensitively and returns null when none match.
 */
package com.ralrilin.privacy;

public enum NetworkType {
    MOBILE_2G("2g"),
    MOBILE_3G("3g"),
    MOBILE_4G("4g"),
    WIFI("wifi"),
    ALWAYS("always");

    private final String label;

    private NetworkType(String label) {
        this.label = label;
    }

    public static NetworkType fromLabel(String label) {
        NetworkType[] values = values();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            NetworkType scope = values[i];
            if (scope.label.equals(label)) {
                return scope;
            }
        }
        return null;
    }
}
