/*
 * Adds to ExecutorService submit variants whose futures take listeners, the type the Futures
 * helpers work with.
 */
package com.ralrilin.privacy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public interface ListeningExecutorService extends ExecutorService {
    <T> ListenableFuture<T> submitListenable(Callable<T> callable);

    ListenableFuture<?> submitRunnable(Runnable runnable);
}
