/*
 * Declares a generic interface with no methods.
 */
package com.ralrilin.privacy;

public interface Marker<T> {
}
