package com.ralrilin.privacy;

/** Why an ad placement failed: a code and a message. */
public class AdError2 {

    public final int code;
    public final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
