/*
 * Provides a single background HandlerThread, started on first use, whose Looper callers can
 * attach handlers to.
 */
package com.ralrilin.privacy;

import android.os.HandlerThread;
import android.os.Looper;

public final class ForegroundReceiverThread extends HandlerThread
{
    /**
     * Holder idiom: the class initializer runs on first access to Holder, so the thread is created
     * and started exactly once, with the JVM's class-initialization locking making this
     * thread-safe.
     */
    static final class Holder
    {
        private static final ForegroundReceiverThread thread;

        static
        {
            thread = new ForegroundReceiverThread();
            thread.start();
        }
    }


    private ForegroundReceiverThread()
    {
        super("ForegroundReceiverThread");
    }


    /**
     * HandlerThread.getLooper blocks until the started thread has prepared its looper.
     */
    public static Looper getForegroundLooper()
    {
        return Holder.thread.getLooper();
    }

}
