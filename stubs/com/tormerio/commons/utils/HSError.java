/* Stand-in for the maker's error value (not served by any registry): a code and a message. */
package com.tormerio.commons.utils;

public class HSError {
    public final int code;
    public final String message;

    public HSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
