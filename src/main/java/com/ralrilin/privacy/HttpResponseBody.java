/*
 * Access to a response body: success and error streams, content-type and content-encoding headers,
 * and disconnect.
 */
package com.ralrilin.privacy;

import java.io.InputStream;

public interface HttpResponseBody {
    InputStream openInputStream();

    InputStream openErrorStream();

    HttpHeader getContentTypeHeader();

    HttpHeader getContentEncodingHeader();

    void disconnect();
}
