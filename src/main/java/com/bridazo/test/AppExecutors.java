package com.bridazo.test;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared background executors. */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    /** Runs short background jobs one at a time, in order. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Reads and writes storage one job at a time. */
    public final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    /** Runs longer tasks side by side. */
    public final Executor taskExecutor = Executors.newCachedThreadPool();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }
}
