package com.ralrilin.privacy;

import java.util.concurrent.TimeUnit;

public final class AdFutures {
    /**
     * A future that is already done with the value; it can't be cancelled.
     */
    public static <V> AdFuture<V> immediateFuture(final V value) {
        return new AdFuture<V>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public V get() {
                return value;
            }

            @Override
            public V get(long timeout, TimeUnit unit) {
                return value;
            }
        };
    }
}
