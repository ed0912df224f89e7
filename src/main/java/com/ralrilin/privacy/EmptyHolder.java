/*
 * Final class with no members, so only the implicit default constructor exists.
 */
package com.ralrilin.privacy;

public final class EmptyHolder {
}
