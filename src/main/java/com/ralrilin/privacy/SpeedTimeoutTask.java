/*
 * Timeout runnable: stops the monitor, then hands the summed speed and sample count to the
 * listener, if one is set.
 */
package com.ralrilin.privacy;

public final class SpeedTimeoutTask implements Runnable {
    final WifiSpeedMonitor monitor;

    public SpeedTimeoutTask(WifiSpeedMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.stop();
        if (monitor.listener != null) {
            monitor.listener.onSpeedFinish(monitor.totalSpeed, monitor.sampleCount);
        }
    }
}
