package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import net.vallara.autopilot.AutopilotConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutopilotConfigTest {

    private static final String TOPIC = "topic-1519626954825-5";
    private HttpServer server;
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();

    private static void reset(Class<?> type, Object target, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, null);
    }

    @Before
    public void setUp() throws Exception {
        // Process singletons of earlier tests' applications.
        reset(SessionTracker.class, null, "instance");
        reset(SessionMonitor.class, null, "instance");
        reset(TopicConfigStore.class, TopicConfigStore.SingletonHolder.getInstance(), "context");
        AutopilotConfig.initialize(RuntimeEnvironment.getApplication(), "autopilot.json", "user-1");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/autopilot/get", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            requests.add(body.toString("UTF-8"));
            byte[] answer = ("{\"data\":{\"topics\":{\"" + TOPIC + "\":{\"topic_id\":\"" + TOPIC + "\",\"topic_type\":\"one_day\","
                    + "\"case_id\":\"case-7\",\"variations\":{\"switch\":{\"value\":\"true\",\"checksum\":\"c1\"}}},"
                    + "\"topic-1510821891833\":{\"topic_id\":\"topic-1510821891833\",\"topic_type\":\"one_day\","
                    + "\"variations\":{\"toggle_switch\":{\"value\":\"true\"}}}}}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // The asset's server setting, pointed at this test's server.
        AutopilotConfigStore.AutopilotConfigHolder.getConfig().serverBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/autopilot";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        Waits.until(condition::call);
    }

    /** A session start downloads the topics; the app then reads the server's variation instead of its default. */
    @Test
    public void sessionStartFetchesTopicsThatTheAppReads() throws Exception {
        assertFalse(AutopilotConfig.getBoolean(TOPIC, "switch", false));
        Robolectric.buildActivity(BaseActivity2.class).setup();
        ShadowLooper.idleMainLooper();

        String request = requests.poll(Waits.BOUND_MILLIS, TimeUnit.MILLISECONDS);
        JsonObject body = new JsonParser().parse(request).getAsJsonObject();
        assertEquals("optimizer", body.get("autopilot_code").getAsString());
        assertTrue(body.getAsJsonArray("capacity").toString().contains(TOPIC));

        waitFor(() -> AutopilotPrefs.isRequestedToday(RuntimeEnvironment.getApplication()));
        assertTrue(AutopilotConfig.getBoolean(TOPIC, "switch", false));
        assertTrue(TopicConfigStore.SingletonHolder.getInstance().hasTopic(TOPIC));
        // A first fetch completes the user's set-up; the app's autopilot receiver logs the toggle test.
        assertTrue(logged("Autopilot_ToggleTestUser_true"));
        // The first look-up of the served case counts as a test of the topic.
        assertTrue(logged("Autopilot_Topic_test {topic=" + TOPIC + "}"));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** A new day clears the cases of daily topics, so their next look-up counts as a new test. */
    @Test
    public void pruneClearsDailyCases() throws Exception {
        TopicConfigStore store = TopicConfigStore.SingletonHolder.getInstance();
        store.topics.clear();
        store.topics.put("topic-daily", new JsonParser().parse("{\"topic_type\":\"one_day\",\"case_id\":\"a\"}").getAsJsonObject());
        store.topics.put("topic-once", new JsonParser().parse("{\"topic_type\":\"one_time\",\"case_id\":\"b\"}").getAsJsonObject());
        new TopicPruneTask(store).run();
        assertFalse(store.topics.get("topic-daily").has("case_id"));
        assertEquals("b", store.topics.get("topic-once").get("case_id").getAsString());
    }
}
