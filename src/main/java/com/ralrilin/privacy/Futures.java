/*
 * Combines listenable futures and bounded waits. transform, transformAsync and withTimeout each
 * create a fresh zzaoj result, register listeners on the source that hold that result, link the
 * two with propagateCancellation and return the result without waiting. getOrDefault and
 * getWithTimeout instead block the caller for a limited time and fall back to a default value.
 * Linking listeners run on zzaoe.zzcvz, while listeners holding a caller's function or callback
 * run on the executor the caller passes.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzanp;
import com.google.android.gms.internal.ads.zzanq;
import com.google.android.gms.internal.ads.zzanr;
import com.google.android.gms.internal.ads.zzans;
import com.google.android.gms.internal.ads.zzant;
import com.google.android.gms.internal.ads.zzanv;
import com.google.android.gms.internal.ads.zzanw;
import com.google.android.gms.internal.ads.zzany;
import com.google.android.gms.internal.ads.zzaoe;
import com.google.android.gms.internal.ads.zzaoj;
import com.google.android.gms.internal.ads.zzkb;
import com.google.android.gms.internal.ads.zznk;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@AdAnnotation
public final class Futures {
    public static <T> zzany<T> immediateFuture(T value) {
        return new zzany<>(value);
    }

    /**
     * The zzans task scheduled for the timeout gets the result, propagateTo links the source into
     * that same result, and the zzant listener registered last on the result holds the scheduled
     * future.
     */
    public static <V> ListenableFuture<V> withTimeout(ListenableFuture<V> listenableFuture, long timeout, TimeUnit timeUnit, ScheduledExecutorService scheduledExecutorService) {
        zzaoj result = new zzaoj<>();
        propagateCancellation(result, listenableFuture);
        ScheduledFuture<?> schedule = scheduledExecutorService.schedule(new zzans(result), timeout, timeUnit);
        propagateTo(listenableFuture, result);
        result.zza(new zzant(schedule), zzaoe.zzcvz);
        return result;
    }

    /**
     * The zzanr listener, run on the caller's executor, gets the result, the async function and
     * the source; transform below has the same shape with a plain Function held in zzanq.
     */
    public static <A, B> ListenableFuture<B> transformAsync(ListenableFuture<A> listenableFuture, AsyncFunction<? super A, ? extends B> asyncFunction, Executor executor) {
        zzaoj<B> result = new zzaoj<>();
        listenableFuture.addListener(new zzanr(result, asyncFunction, listenableFuture), executor);
        propagateCancellation(result, listenableFuture);
        return result;
    }

    public static <A, B> ListenableFuture<B> transform(ListenableFuture<A> listenableFuture, Function<A, B> function, Executor executor) {
        zzaoj<B> result = new zzaoj<>();
        listenableFuture.addListener(new zzanq(result, function, listenableFuture), executor);
        propagateCancellation(result, listenableFuture);
        return result;
    }

    /**
     * Waits up to a millisecond limit read from zzkb.zzik().zzd(zznk.zzbam); that lookup sits
     * inside the try, so its failures are caught too. A successful get returns its value even if
     * null, while an interrupt, timeout, failed or cancelled future cancels the future, logs
     * through zzb and returns defaultValue.
     */
    public static <T> T getOrDefault(Future<T> future, T defaultValue) {
        try {
            defaultValue = future.get(zzkb.zzik().zzd(zznk.zzbam).longValue(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            future.cancel(true);
            // Restores the interrupt flag that get cleared when it threw, so code further up still
            // sees the interruption.
            Thread.currentThread().interrupt();
            AdServices.getLogger().zzb(e, "Futures.resolveFuture");
        } catch (Exception e) {
            future.cancel(true);
            AdServices.getLogger().zzb(e, "Futures.resolveFuture");
        }
        return defaultValue;
    }

    /**
     * Same flow as getOrDefault, but the caller sets the limit and errors are logged through zza.
     */
    public static <T> T getWithTimeout(Future<T> future, T defaultValue, long timeout, TimeUnit timeUnit) {
        try {
            defaultValue = future.get(timeout, timeUnit);
        } catch (InterruptedException e) {
            future.cancel(true);
            Thread.currentThread().interrupt();
            AdServices.getLogger().zza(e, "Futures.resolveFuture");
        } catch (Exception e) {
            future.cancel(true);
            AdServices.getLogger().zza(e, "Futures.resolveFuture");
        }
        return defaultValue;
    }

    /**
     * Links cancellation first, then registers a zzanv listener holding the target on the source,
     * run on zzaoe.zzcvz.
     */
    public static <V> void propagateTo(ListenableFuture<? extends V> listenableFuture, zzaoj<V> target) {
        propagateCancellation(target, listenableFuture);
        listenableFuture.addListener(new zzanv(target, listenableFuture), zzaoe.zzcvz);
    }

    public static <V> void addCallback(ListenableFuture<V> listenableFuture, FutureCallback<V> futureCallback, Executor executor) {
        listenableFuture.addListener(new zzanp(futureCallback, listenableFuture), executor);
    }

    /**
     * The zzanw listener goes on the first argument and holds the second; every caller in this
     * class passes the new result first and the source second, so keep that order.
     */
    public static <A, B> void propagateCancellation(ListenableFuture<A> listenableFuture, Future<B> future) {
        listenableFuture.addListener(new zzanw(listenableFuture, future), zzaoe.zzcvz);
    }
}
