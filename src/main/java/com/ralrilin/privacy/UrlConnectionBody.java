/*
 * Implements HttpResponseBody over an HttpURLConnection. Stream and header getters call the
 * connection directly. An IOException from getInputStream is rethrown unchecked. disconnect runs
 * at most once per instance, guarded by the closed flag.
 */
package com.ralrilin.privacy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class UrlConnectionBody implements HttpResponseBody {
  private final HttpURLConnection connection;
  private boolean closed;

  public UrlConnectionBody(HttpURLConnection connection) {
    this.connection = connection;
    this.closed = false;
  }

  @Override
  public final InputStream openInputStream() {
    try {
      // HttpURLConnection throws here for error statuses, and the checked exception reaches the
      // caller undeclared.
      return this.connection.getInputStream();
    } catch (IOException ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public final InputStream openErrorStream() {
    // null when the request did not fail or the server sent no error body.
    return this.connection.getErrorStream();
  }

  @Override
  public final HttpHeader getContentTypeHeader() {
    return new SimpleHttpHeader("Content-Type", this.connection.getContentType());
  }

  @Override
  public final HttpHeader getContentEncodingHeader() {
    return new SimpleHttpHeader("Content-Encoding", this.connection.getContentEncoding());
  }

  @Override
  public final synchronized void disconnect() {
    // The method is synchronized, so two threads cannot both pass this check and disconnect twice.
    if (!this.closed) {
      HttpUtil.disconnectQuietly(this.connection);
      this.closed = true;
    }

  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generics are erased, so the original throwable is rethrown unchanged. The RuntimeException
    // return type lets callers write "throw sneakyThrow(e)" to satisfy flow analysis.
    throw (T) thrown;
  }
}
