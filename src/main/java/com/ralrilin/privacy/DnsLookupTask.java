/*
 * A Runnable that resolves one host name so another thread can wait for the result. The address is
 * published through synchronized accessors so the waiting thread sees the value that run stored.
 */
package com.ralrilin.privacy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DnsLookupTask implements Runnable {
  private final String host;
  /**
   * Stays null until a lookup succeeds. Null after run means the lookup failed or has not
   * finished.
   */
  private InetAddress address;

  public DnsLookupTask(String host) {
    this.host = host;
  }

  private synchronized void setAddress(InetAddress address) {
    this.address = address;
  }

  public final synchronized InetAddress getAddress() {
    return this.address;
  }

  @Override
  public final void run() {
    try {
      InetAddress resolved = InetAddress.getByName(this.host);
      this.setAddress(resolved);
    } catch (UnknownHostException e) {
      // The failure is only logged, and the address stays null.
      Logger3.logTaggedException("URLUtil", "DNSResolver Runnable run  meets exception", e);
    }
  }
}
