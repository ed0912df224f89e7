package com.ralrilin.privacy;

/**
 * Stand-in for the InMobi SDK's request error (the SDK is not served).
 */
public final class InmobiError {
    public final String message;

    public InmobiError(String message) {
        this.message = message;
    }
}
