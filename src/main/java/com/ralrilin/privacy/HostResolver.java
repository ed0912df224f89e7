/*
 * Resolves a URL's host with an optional time limit. A positive timeout runs the lookup on a new
 * thread and waits at most that many milliseconds; otherwise the lookup runs on the caller's
 * thread. An interrupt returns null. Any case with no address throws RequestTimeoutException,
 * including an unknown host, and a timed-out lookup thread keeps running.
 */
package com.ralrilin.privacy;

import java.net.InetAddress;
import java.net.URL;

public final class HostResolver {
  public static InetAddress resolveHost(URL url, long timeout) throws RequestTimeoutException {
    DnsLookupTask task = new DnsLookupTask(url.getHost());
    if (timeout > 0L) {
      Thread thread = new Thread(task);
      thread.start();

      try {
        thread.join(timeout);
      } catch (InterruptedException e) {
        Logger3.logException("DNS lookup interrupted", e);
        return null;
      }
    } else {
      task.run();
    }

    InetAddress result = task.getAddress();
    if (result == null) {
      throw new RequestTimeoutException("Resolve Host IP Timedout");
    }
    return result;
  }
}
