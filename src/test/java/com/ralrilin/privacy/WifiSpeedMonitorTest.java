package com.ralrilin.privacy;

import static org.junit.Assert.assertTrue;


import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorTest {
    HttpServer server;

    /** Serves, at the path, the given count of 16 KB chunks, one each 20 ms: about 800 KB/s. */
    static HttpServer serve(String path, final int chunks) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, chunks * 16384L);
            OutputStream out = exchange.getResponseBody();
            try {
                for (int i = 0; i < chunks; i++) {
                    out.write(new byte[16384]);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.close();
        });
        server.start();
        return server;
    }

    @Before
    public void startServer() throws Exception {
        server = serve("/file", 40);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void speedTestMeasuresTheDownloadUntilTheTimeout() throws Exception {
        final long[] finished = new long[2];
        WifiSpeedMonitor monitor = new WifiSpeedMonitor((byte) 0);
        monitor.delayMillis = 1500L;
        monitor.listener = new WifiSpeedMonitor.SpeedListener() {
            @Override
            public void onSpeedUpdate(long bytesPerSecond, int testNumber) {
            }

            @Override
            public void onSpeedFinish(long bytesPerSecond, int testNumber) {
                finished[0] = bytesPerSecond;
                finished[1] = testNumber;
            }
        };
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        monitor.handler.postDelayed(new SpeedTimeoutTask(monitor), monitor.delayMillis);
        monitor.startSpeedTest(Arrays.asList(url, url), 0);

        // The download's samples come in real time; the run ends at the timeout, on the looper's clock.
        Waits.until(() -> monitor.sampleCount > 0);
        Waits.until(java.time.Duration.ofMillis(10), () -> finished[1] != 0);

        assertTrue(finished[1] > 0);
        long average = finished[0] / finished[1];
        assertTrue("average " + average, average > 100 * 1024 && average < 5 * 1024 * 1024);
    }
}
