package com.ralrilin.privacy;

/** Why a game page or a file could not be fetched: a code and the description that came with it. */
public class DownloadError {

    public final String code;
    public final String message;

    public DownloadError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
