/*
 * Adapts AbstractExecutorService so every submit call hands back a listenable future. The base
 * class builds each task through the two newTaskFor hooks, which wrap the work in zzaoc, and the
 * submit overrides cast that task back to ListenableFuture. The untyped submit(Runnable) and
 * submit(Callable) forward to submitRunnable and submitListenable.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzaoc;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;

import javax.annotation.Nullable;

@AdAnnotation
public abstract class AbstractListeningExecutorService extends AbstractExecutorService implements ListeningExecutorService {
    /**
     * Every cast to ListenableFuture below holds only while both newTaskFor hooks return a
     * ListenableFuture.
     */
    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new zzaoc<>(runnable, value);
    }

    @Override
    public Future submit(Runnable runnable) {
        return submitRunnable(runnable);
    }

    @Override
    public Future submit(Runnable runnable, @Nullable Object result) {
        return (ListenableFuture) super.submit(runnable, result);
    }

    @Override
    protected final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new zzaoc<>(callable);
    }

    @Override
    public Future submit(Callable callable) {
        return submitListenable(callable);
    }

    @Override
    public final <T> ListenableFuture<T> submitListenable(Callable<T> callable) {
        return (ListenableFuture) super.submit(callable);
    }

    @Override
    public final ListenableFuture<?> submitRunnable(Runnable runnable) {
        return (ListenableFuture) super.submit(runnable);
    }
}
