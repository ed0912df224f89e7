package com.ralrilin.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** How the tests wait for work on the app's other threads: they drive its looper, or poll for its result within a bound. */
public final class Waits {

    /** The most real time a test waits for background work, ample on a slow, loaded machine. */
    public static final long BOUND_MILLIS = TimeUnit.SECONDS.toMillis(60);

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

    /** Waits until the wall clock has passed the current millisecond, so that what the app records next gets a later time. */
    public static void nextMillisecond() throws Exception {
        long now = System.currentTimeMillis();
        until(() -> System.currentTimeMillis() > now);
    }

    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action, then waits, within the bound, until each thread that it started has ended or waits for more work, then runs what they left on the main looper. */
    public static void forThreadsStartedBy(Action action) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        until(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Thread.State state = thread.getState();
                if (!before.contains(thread) && (state == Thread.State.NEW || state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                    return false;
                }
            }
            return true;
        });
        shadowOf(Looper.getMainLooper()).idle();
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
