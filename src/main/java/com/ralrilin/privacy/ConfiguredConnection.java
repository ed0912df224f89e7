/*
 * Applies typed settings from ConfigBase to an HttpURLConnection, then copies the requestHeaders
 * map onto the request. For each missing key, the getters fall back to the connection's own value
 * or the class-wide default. configure must run before the connection is opened, because these
 * setters throw IllegalStateException once it is connected. setFollowRedirects is static, so that
 * one setting affects every HttpURLConnection in the process.
 */
package com.ralrilin.privacy;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ConfiguredConnection extends ConfigBase {
  /**
   * Maps header names to values. Each entry is cast to String when applied, so a non-String key or
   * value throws ClassCastException in configure.
   */
  private final HashMap requestHeaders = new HashMap();

  @Override
  public final void configure(HttpURLConnection connection) {
    // Without configuration, the connect timeout is 5000 ms and the read timeout is 3000 ms.
    connection.setConnectTimeout(super.getInt("CONNECT_TIMEOUT", 5000));
    connection.setReadTimeout(super.getInt("READ_TIMEOUT", 3000));
    HttpURLConnection.setFollowRedirects(super.getBoolean("FOLLOW_REDIRECTS", HttpURLConnection.getFollowRedirects()));
    connection.setUseCaches(super.getBoolean("USE_CACHES", connection.getDefaultUseCaches()));
    connection.setInstanceFollowRedirects(super.getBoolean("INSTANCE_FOLLOW_REDIRECTS", connection.getInstanceFollowRedirects()));

    // -1 means unset and leaves streaming mode alone. If both modes are set, fixed-length mode
    // wins.
    int mode = super.getInt("CHUNKED_STREAMING_MODE", -1);
    if (mode != -1 && super.getInt("FIXED_LENGTH_STREAMING_MODE", -1) == -1) {
      connection.setChunkedStreamingMode(mode);
    }

    mode = super.getInt("FIXED_LENGTH_STREAMING_MODE", -1);
    if (mode != -1) {
      connection.setFixedLengthStreamingMode(mode);
    }

    connection.setAllowUserInteraction(super.getBoolean("ALLOW_USER_INTERACTION", HttpURLConnection.getDefaultAllowUserInteraction()));
    // -1 is the "unset" sentinel. Any other value, including 0, is passed to setIfModifiedSince.
    long ifModifiedSince = super.getLong("IF_MODIFIED_SINCE", -1L);
    if (ifModifiedSince != -1L) {
      connection.setIfModifiedSince(ifModifiedSince);
    }

    // setRequestProperty replaces any earlier value for the same name rather than adding a second
    // one.
    if (!this.requestHeaders.isEmpty()) {
      Set headers = this.requestHeaders.entrySet();
      Iterator headerIterator = headers.iterator();

      while (headerIterator.hasNext()) {
        Map.Entry entry = (Map.Entry) headerIterator.next();
        connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
      }
    }

  }
}
