/*
 * Measures download throughput by running a WifiSpeedTask for each URL in a list, one after
 * another, with its output going to a single cache file. A progress listener turns byte counts
 * into bytes-per-second samples. Each sample is added to totalSpeed and counted in sampleCount,
 * and the listener receives that running sum and count, so the caller does the averaging. stop
 * cancels the current task, deletes the cache file on a background thread and clears every pending
 * callback on handler, including a timeout posted there.
 */
package com.ralrilin.privacy;

import android.os.Handler;

import java.io.File;
import java.util.List;

public final class WifiSpeedMonitor {
    public interface SpeedListener {
        public void onSpeedUpdate(long bytesPerSecond, int testNumber);
        public void onSpeedFinish(long bytesPerSecond, int testNumber);
    }

    public SpeedListener listener;

    public Handler handler = new Handler();
    public long delayMillis = 5000;
    private WifiSpeedTask speedTask;
    /**
     * Sum of every sample's bytes-per-second value; stop does not reset it, and neither does
     * starting a new test.
     */
    long totalSpeed;
    /**
     * Number of samples added to totalSpeed; the callers divide by it to get a mean.
     */
    int sampleCount;

    public WifiSpeedMonitor() {
    }

    public WifiSpeedMonitor(byte unused) {
        delayMillis = 5000L;
    }

    /**
     * Deleting the file on a new thread keeps disk work off the caller's thread, so the handler is
     * cleared without waiting for the delete.
     */
    public final void stop() {
        if (null != speedTask) {
            speedTask.cancel();
        }
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                File file = new File(AppContext.getContext().getCacheDir().getAbsolutePath() + "/wifi_speed_monitor_file");
                if (file.exists()) {
                    file.delete();
                }
            }
        })).start();
        // A null token removes every callback and message on this handler, so a SpeedTimeoutTask
        // posted here is dropped and will not report.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the test at index; the completion listener chains to index + 1, so one call walks the
     * whole list from that point.
     */
    public final void startSpeedTest(final List<String> urls, final int index) {
        speedTask = new WifiSpeedTask(urls.get(index));
        speedTask.setOutputFile(new File(AppContext.getContext().getCacheDir().getAbsolutePath() + "/wifi_speed_monitor_file"));
        speedTask.setProgressListener(new WifiSpeedTask.ProgressListener() {
            private long lastTime;
            private long lastBytes;

            @Override
            public final void onProgress(long bytes) {
                long now = System.currentTimeMillis();
                long duration = 0;
                long speed = 0;
                // The first progress call only records a baseline time and byte count, without
                // adding a sample.
                if (lastTime <= 0) {
                    lastTime = now;
                    lastBytes = bytes;
                } else if (lastBytes < bytes) {
                    duration = now - lastTime;
                    // Gaps of 100 ms or less keep the old baseline, so short bursts build up into
                    // one longer interval.
                    if (duration > 100) {
                        // Integer division comes before scaling: 5000 bytes over 250 ms gives 5000
                        // / 250 = 20, then 20 * 1000 = 20000 bytes per second, while 150 bytes
                        // over 200 ms truncates to 0.
                        speed = (bytes - lastBytes) / duration * 1000;
                        lastTime = now;
                        lastBytes = bytes;
                        totalSpeed += speed;
                        sampleCount++;
                        if (listener != null) {
                            listener.onSpeedUpdate(totalSpeed, sampleCount);
                        }
                    }
                }
            }
        });
        speedTask.setCompletionListener(new WifiSpeedTask.CompletionListener() {
            @Override
            public final void onComplete(WifiSpeedTask task) {
                // Success and failure both move on to the next URL; after the last one, nothing
                // more is started here.
                if (index < urls.size() - 1) {
                    startSpeedTest(urls, index + 1);
                }
            }

            @Override
            public final void onError(SpeedTaskError error) {
                if (index < urls.size() - 1) {
                    startSpeedTest(urls, index + 1);
                }
            }
        });
        speedTask.start();
    }
}
