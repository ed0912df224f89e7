/*
 * Process-wide holder of one thread pool, created lazily on the first getInstance call through
 * double-checked locking on a volatile field.
 */
package com.ralrilin.privacy;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */


public class ThreadManager {
    private static volatile ThreadManager instance;
    public ThreadPoolExecutor executor;

    private ThreadManager() {
        // Core size 5, maximum 10, 10-second keep-alive. With an unbounded queue, tasks beyond the
        // five core threads wait in the queue, because extra threads start only when the queue
        // rejects a task.
        executor =new ThreadPoolExecutor(5,10,10, TimeUnit.SECONDS,new LinkedBlockingQueue());
    }
    public static ThreadManager getInstance(){
        if(instance==null){
            synchronized (ThreadManager.class){
                if(instance==null){
                    instance=new ThreadManager();
                }
            }
        }
        return instance;
    }
}
