/*
 * Shared one-thread executor with an unbounded queue: tasks run one at a time, in submission
 * order, on virDes-thread.
 */
package com.ralrilin.privacy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class VirDesExecutorHolder {
    static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new VirDesThreadFactory());
}
