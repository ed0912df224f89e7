package com.ralrilin.privacy;

import java.util.Map;

/** Why an ad placement failed: a code, a message and the errors each ad network gave. */
public class AdError2 {

    public final int code;
    public final String message;
    private final Map<String, Object> vendorErrors;

    public AdError2(int code, String message) {
        this(code, message, null);
    }

    public AdError2(int code, String message, Map<String, Object> vendorErrors) {
        this.code = code;
        this.message = message;
        this.vendorErrors = vendorErrors;
    }

    public Map<String, Object> getVendorErrors() {
        return vendorErrors;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
