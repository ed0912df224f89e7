package com.bridazo.test.util;

import com.bridazo.test.module.memoryboost.normalboost.MemoryUsage;

/**
 * Work that the application runs off the main thread after a session starts.
 */
public class BackgroundTasks {
    /**
     * The session task reads the device's memory use afresh.
     */
    public static Runnable newSessionTask() {
        return new Runnable() {
            @Override
            public void run() {
                MemoryUsage.refresh();
            }
        };
    }
}
