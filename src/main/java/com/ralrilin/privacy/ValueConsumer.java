/*
 * Declares a sink that receives one value through setResult.
 */
package com.ralrilin.privacy;

public interface ValueConsumer<T> {
    void setResult(T value);
}
