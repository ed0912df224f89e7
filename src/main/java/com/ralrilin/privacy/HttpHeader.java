/*
 * A header value. SimpleHttpHeader returns an empty string when the value is absent.
 */
package com.ralrilin.privacy;

public interface HttpHeader {
    String getValue();
}
