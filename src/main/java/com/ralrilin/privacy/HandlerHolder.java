package com.ralrilin.privacy;

import android.os.Handler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A handler with the tasks that wait for it: GdprReporter.setSequence runs up to its sequence of
 * them on that handler.
 */
final class HandlerHolder {
    final Handler handler;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    HandlerHolder(Handler handler) {
        this.handler = handler;
    }

    static Queue<Runnable> pendingTasks(HandlerHolder holder) {
        return holder.pendingTasks;
    }
}
