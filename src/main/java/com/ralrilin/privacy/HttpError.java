package com.ralrilin.privacy;

/** Why an HttpConnection got no answer: a code and a message. */
public class HttpError {
    public final int code;
    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
