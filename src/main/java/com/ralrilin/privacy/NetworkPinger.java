/*
 * Holds the shared state of a ping-based connectivity check: three fixed hosts, a listener for the
 * single result, and a handler for posting it. state starts at 0. PingTask or PingTimeoutTask
 * moves it to 1 (reachable), 2 (unreachable) or 3 (timed out), and each acts only while it is
 * still 0.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import java.io.IOException;

public final class NetworkPinger
{
    public static interface ConnectivityListener
    {
        public abstract void onResult(final boolean result);
    }

    static final String hosts[] = {
            "www.google.com", "www.apple.com", "www.bing.com"
    };
    public ConnectivityListener listener;
    /**
     * The no-argument constructor binds to the looper of the thread that creates this object, so
     * posted results run there.
     */
    public Handler handler = new Handler();
    volatile int state = 0;

    /**
     * Runs one ping with one packet and a one-second deadline, returning true only when the
     * process exits with 0. The process is destroyed on every path once it has been started.
     */
    static boolean isHostReachable(String host)
    {
        String command = String.format("/system/bin/ping -c 1 -w 1 %s", new Object[] {
                host
        });
        Process process = null;
        int exitCode;
        try {
            process = Runtime.getRuntime().exec(command);
            exitCode = process.waitFor();
        } catch(IOException | InterruptedException e) {
            if(process != null)
                process.destroy();
            return false;
        } catch(Throwable e) {
            if(process != null)
                process.destroy();
            throw e;
        }
        if(process != null)
            process.destroy();
        return exitCode == 0;
    }
}
