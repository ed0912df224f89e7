/*
 * Describes a value holder that can be cancelled or asked for its result.
 */
package com.ralrilin.privacy;

@AdAnnotation
public interface CancellableValue<T> {
    void cancel();

    T getResult();
}
