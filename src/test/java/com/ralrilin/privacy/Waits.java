package com.ralrilin.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** How the tests wait for work on the app's other threads: they drive its looper, or poll for its result within a bound. */
public final class Waits {

    /** The most real time a test waits for background work, ample on a slow, loaded machine. */
    static final long BOUND_MILLIS = TimeUnit.SECONDS.toMillis(60);

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper's due work until the condition holds, letting the other threads work between checks, for at most the bound. */
    public static void until(Condition condition) throws Exception {
        until(Duration.ZERO, condition);
    }

    /** As {@link #until(Condition)}, moving the main looper's clock on by the step at each check, for work the app posts with a delay. */
    public static void until(Duration step, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + BOUND_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.holds() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(5);
        }
    }

    /** Runs what is due on the looper of the named background thread (a broadcast registered with its handler, say), then on the main looper. */
    public static void idleThread(String name) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(name)) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
