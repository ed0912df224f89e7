package com.ralrilin.privacy;

import java.util.Map;

/** The mediation's error as AdErrorCodes builds it (the same error as AdError2). */
public class AdError extends AdError2 {

    public AdError(int code, String message) {
        super(code, message);
    }

    public AdError(int code, String message, Map<String, Object> vendorErrors) {
        super(code, message, vendorErrors);
    }
}
