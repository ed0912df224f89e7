/*
 * Process-wide static state holding a token, an error code and a ready flag, each read and written
 * under the class lock. The ready flag starts true, the error code starts at -404 and the token
 * starts null.
 */
package com.ralrilin.privacy;

public final class SdkState {

    private static String token;
    private static int errorCode;
    private static boolean ready;

    static {
        ready = true;
        errorCode = -404;
    }

    /**
     * Overwrites any earlier code, including the initial -404.
     */
    public static synchronized void setErrorCode(int code) {
        errorCode = code;
    }

    public static synchronized void setToken(String token) {
        SdkState.token = token;
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized void markReady() {
        ready = true;
    }


    public static synchronized String getToken() {
        return token;
    }

    public static synchronized int getErrorCode() {
        return errorCode;
    }

}
