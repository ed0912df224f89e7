/*
 * A fixed name and value pair. getValue maps a null value to an empty string, so callers need no
 * null check.
 */
package com.ralrilin.privacy;

public final class SimpleHttpHeader implements HttpHeader {
  private final String name;
  private final String value;

  public SimpleHttpHeader(String name, String value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public final String getValue() {
    return this.value == null ? "" : this.value;
  }
}
