package com.ralrilin.privacy;

import android.media.MediaPlayer;

/**
 * Pool of reusable players kept as a singly linked stack through next, capped at MAX_POOL_SIZE and
 * guarded by sPoolLock.
 */
public final class PooledMediaPlayer extends MediaPlayer {
    int flags = 0;

    int state = 0;

    private static final Object sPoolLock = new Object();

    private static int sPoolSize = 0;

    private PooledMediaPlayer next;

    private static final int MAX_POOL_SIZE = 5;
    private static PooledMediaPlayer sPool;

    /**
     * Returns an instance from the pool if available, or a new instance.
     * May return an object that is in an invalid state
     * @return A PooledMediaPlayer that may be in an invalid state.
     */
    public static PooledMediaPlayer obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                // Pops the head of the stack; clearing next keeps the returned player from holding
                // the rest of the pool.
                PooledMediaPlayer m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        // Created outside the lock, so an empty pool never blocks other callers.
        return new PooledMediaPlayer();
    }

    public final void recycle() {
        // A player whose state is 3 is not pooled; any other state is returned to the stack.
        boolean inUse=state == 3;
        if (!inUse) {
            synchronized (sPoolLock) {
                // Once the pool holds five players, further recycled ones are dropped rather than
                // kept.
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }
}
