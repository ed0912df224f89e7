/*
 * A subtype of SocketTimeoutException, so handlers for SocketTimeoutException or IOException also
 * catch it.
 */
package com.ralrilin.privacy;

import java.net.SocketTimeoutException;

public final class RequestTimeoutException extends SocketTimeoutException {
    public RequestTimeoutException() {
    }

    public RequestTimeoutException(String detailMessage) {
        super(detailMessage);
    }
}
