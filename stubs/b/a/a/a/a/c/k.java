package b.a.a.a.a.c;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the crash-reporting SDK (its shrunk names kept; no report is ever sent): its thread pool.
 */
public class k extends ThreadPoolExecutor {
    private k(int threads) {
        super(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static k a() {
        return new k(Runtime.getRuntime().availableProcessors() + 1);
    }

    public static k b() {
        return new k(1);
    }
}
