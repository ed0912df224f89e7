/*
 * Posts scan results to a Looper thread until it is shut down. Posting takes the read lock and
 * shutdown takes the write lock. Several results can therefore be posted at the same time, but
 * none can slip in between shutdown clearing the queue and setting the flag.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ScanResultHandler extends Handler {
    final ReadWriteLock lock;
    volatile AtomicBoolean shutdown;

    public ScanResultHandler(Looper looper, Callback callback) {
        super(looper, callback);
        this.lock = new ReentrantReadWriteLock();
        this.shutdown = new AtomicBoolean(false);
    }

    public final void shutdown() {
        Lock writeLock = this.lock.writeLock();
        writeLock.lock();

        try {
            // Only the first call does this work; later calls see the flag and return, so message
            // 10004 is sent only once.
            if (!this.shutdown.get()) {
                this.clearMessages();
                this.sendEmptyMessage(10004);
                this.shutdown.set(true);
            }
        } finally {
            writeLock.unlock();
        }

    }

    public final void postResult(ScanOutput output) {
        Lock readLock = this.lock.readLock();
        readLock.lock();

        try {
            if (!this.shutdown.get()) {
                // Each output is carried as the object of a message with code 10003.
                this.sendMessage(this.obtainMessage(10003, output));
            }
        } finally {
            readLock.unlock();
        }

    }

    /**
     * Removes every pending message with a code from 10001 through 10005.
     */
    final void clearMessages() {
        this.removeMessages(10001);
        this.removeMessages(10002);
        this.removeMessages(10003);
        this.removeMessages(10004);
        this.removeMessages(10005);
    }
}
