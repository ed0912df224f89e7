/*
 * Adds to Future a hook that runs a listener on a chosen executor.
 */
package com.ralrilin.privacy;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<A> extends Future<A> {
    void addListener(Runnable runnable, Executor executor);
}
