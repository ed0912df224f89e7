package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppConfigUpdaterTest {

    private HttpServer server;
    private final List<String> conditions = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/alerts.conf", exchange -> {
            String tag = exchange.getRequestHeaders().getFirst("If-None-Match");
            conditions.add(String.valueOf(tag));
            exchange.getResponseHeaders().add("Etag", "v1");
            if ("v1".equals(tag)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = "{\"Data\":{}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Waits.until(condition::call);
    }

    /** The config file is downloaded once; a later refresh asks with its tag and keeps the file when it is current. */
    @Test
    public void downloadsThenRevalidates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "alerts.conf");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/alerts.conf";
        AppConfigUpdater updater = new AppConfigUpdater(context, "alerts", url, file.getAbsolutePath());
        updater.scheduleUpdate(true);
        waitFor(() -> updater.getLastUpdateTime() > 0);
        assertEquals("{\"Data\":{}}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("null", conditions.get(0));

        // A day later the file is due again.
        updater.getPreferences("alerts").putLong("lastUpdateTime", 1L);
        updater.scheduleUpdate(true);
        waitFor(() -> updater.getLastUpdateTime() > 1L);
        assertEquals(2, conditions.size());
        assertEquals("v1", conditions.get(1));
        assertTrue(file.exists());
    }

    /** A timer that finds the config refreshed meanwhile waits out the rest of the interval instead of stopping the updates. */
    @Test
    public void aTimerFindingARecentRefreshSchedulesTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "fresh.conf");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/alerts.conf";
        AppConfigUpdater updater = new AppConfigUpdater(context, "fresh", url, file.getAbsolutePath());
        updater.scheduleUpdate(true);
        updater.getPreferences("fresh").putLong("lastUpdateTime", System.currentTimeMillis());
        ShadowLooper.idleMainLooper();
        assertTrue(conditions.isEmpty());
        assertNotNull(updater.timer);
    }
}
