package com.ralrilin.privacy;

/**
 * Why a speed-test download failed.
 */
public final class SpeedTaskError {
    public final String message;

    public SpeedTaskError(String message) {
        this.message = message;
    }
}
