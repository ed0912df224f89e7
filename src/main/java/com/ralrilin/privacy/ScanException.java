/*
 * Checked exception that cloud scanning throws for URL, I/O, HTTP, response or parsing failures.
 */
package com.ralrilin.privacy;

public final class ScanException extends Exception {

    public ScanException(String detailMessage) {
        super(detailMessage);
    }

    public ScanException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
