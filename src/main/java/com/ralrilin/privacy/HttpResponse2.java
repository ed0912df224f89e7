/*
 * A response over a connection. close releases the underlying connection.
 */
package com.ralrilin.privacy;

public interface HttpResponse2 {
    int getResponseCode();

    HttpHeader getHeader(String name);

    String getResponseMessage();

    HttpResponseBody getBody();

    void close();
}
