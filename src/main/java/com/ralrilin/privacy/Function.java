/*
 * Declares a plain one-argument mapping from an input to a result.
 */
package com.ralrilin.privacy;

public interface Function<D, R> {
    R apply(D input);
}
