/*
 * A mutable name and value pair, used for POST form entries.
 */
package com.ralrilin.privacy;

public final class NameValue {
    public String name;
    public Object value;
}
