/*
 * Describes a request payload by its content length and content type.
 */
package com.ralrilin.privacy;

public interface RequestBody {
    int getContentLength();
    String getContentType();
}
