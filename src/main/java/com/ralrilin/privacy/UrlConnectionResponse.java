/*
 * Implements HttpResponse2 over an HttpURLConnection. Status code, headers and message come
 * straight from the connection, and checked IOExceptions are rethrown unchecked. getBody wraps the
 * connection in a new UrlConnectionBody on every call, and close disconnects through such a body.
 */
package com.ralrilin.privacy;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class UrlConnectionResponse implements HttpResponse2 {
  private final HttpURLConnection connection;

  public UrlConnectionResponse(HttpURLConnection connection) {
    this.connection = connection;
  }

  @Override
  public final int getResponseCode() {
    int statusCode = 0;

    try {
      try {
        // getResponseCode sends the request if it has not been sent yet. A NullPointerException
        // from inside the connection is turned into an IOException that carries its stack text, so
        // callers see an IOException in either case.
        statusCode = this.connection.getResponseCode();
      } catch (NullPointerException e) {
        throw new IOException("System Error: AVL SDK catch HttpURLConnection exception: " + Log.getStackTraceString(e));
      }
    } catch (IOException e) {
      throw sneakyThrow(e);
    }

    return statusCode;
  }

  @Override
  public final HttpHeader getHeader(String name) {
    return new SimpleHttpHeader(name, this.connection.getHeaderField(name));
  }

  @Override
  public final String getResponseMessage() {
    String message = "";

    try {
      message = this.connection.getResponseMessage();
    } catch (IOException e) {
      throw sneakyThrow(e);
    }

    // A null message, such as when no status line was parsed, becomes an empty string.
    return message == null ? "" : message;
  }

  @Override
  public final HttpResponseBody getBody() {
    return new UrlConnectionBody(this.connection);
  }

  @Override
  public final void close() {
    // Each call makes a fresh body with its own closed flag, so every close call reaches
    // disconnectQuietly.
    this.getBody().disconnect();
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the caught IOException itself is thrown. The return type exists only
    // so call sites can use "throw".
    throw (T) thrown;
  }
}
