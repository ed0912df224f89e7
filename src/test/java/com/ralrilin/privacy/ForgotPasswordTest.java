package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private HttpServer server;
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                text.write(b);
            }
            String body = text.toString("UTF-8");
            bodies.add(exchange.getRequestURI().getPath() + " " + body);
            boolean right = body.contains("\"token\":\"4711\"");
            byte[] answer = ("{\"meta\":{\"code\":200},\"data\":{\"status\":\"" + (right ? "OK" : "WRONG") + "\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, Object> appLock = new HashMap<>();
        appLock.put("ForgotPasswordSendEmailUrl", base + "/send");
        appLock.put("ForgotPasswordVerifyUrl", base + "/verify");
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("Modules", Collections.singletonMap("AppLock", appLock))));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The code goes to the recovery e-mail; a wrong code keeps the user here, the right one opens the password setup. */
    @Test
    public void codeFromEmailLeadsToNewPassword() throws Exception {
        AppLockProvider.setEmail("owner@example.com");
        ForgotPasswordActivity page = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        assertEquals("owner@example.com", ((TextView) page.findViewById(R.id.tf)).getText().toString());

        page.findViewById(R.id.ti).performClick();
        waitForAnswers(1);
        JSONObject sent = new JSONObject(bodies.get(0).substring("/send ".length()));
        assertEquals("owner@example.com", sent.getJSONObject("identity").getString("id"));
        assertEquals(page.getString(R.string.m0), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.th)).setText("1234");
        page.findViewById(R.id.tg).performClick();
        waitForAnswers(2);
        assertTrue(!page.isFinishing());

        ((EditText) page.findViewById(R.id.th)).setText("4711");
        page.findViewById(R.id.tg).performClick();
        waitForAnswers(3);
        assertTrue(page.isFinishing());
        Intent setup = shadowOf(page).getNextStartedActivity();
        assertEquals(PasswordSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD", false));
    }

    private void waitForAnswers(int count) throws Exception {
        Waits.until(() -> bodies.size() >= count);
        // The app reads the answer on its connection's thread, which hands it to the main looper as it ends.
        Waits.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> "HttpConnection".equals(thread.getName())));
        ShadowLooper.idleMainLooper();
    }
}
