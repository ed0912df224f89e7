package com.ralrilin.privacy;

/** Why a config request failed: a code (0 no server address, -1 bad request, else HTTP status) and a message. */
public final class AutopilotError {
    public final int code;
    public final String message;

    public AutopilotError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
