package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's load error codes (the SDK is not served): the two a load without an
 * ad server can end in.
 */
public enum MoPubErrorCode {
    NO_FILL("no fill"),
    MISSING_AD_UNIT_ID("missing ad unit id");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
