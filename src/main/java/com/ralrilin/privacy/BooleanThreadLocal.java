/*
 * Thread-local flag whose value starts as false on each thread.
 */
package com.ralrilin.privacy;

public final class BooleanThreadLocal extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        return false;
    }
}
