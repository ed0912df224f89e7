package com.ralrilin.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HttpStackTest {

    private HttpServer server;
    private String base;
    /** Holds the slow page's answer until the test is over. */
    private final CountDownLatch over = new CountDownLatch(1);

    private static void reply(HttpExchange exchange, int code, String contentType, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("ISO-8859-1");
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(code, "HEAD".equals(exchange.getRequestMethod()) ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write("HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : bytes);
        out.close();
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange ->
                reply(exchange, 200, "text/html; charset=ISO-8859-1", exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Accept") + " \u00e9"));
        server.createContext("/form", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            reply(exchange, 200, "text/plain", body.toString("UTF-8"));
        });
        server.createContext("/missing", exchange -> reply(exchange, 404, "text/plain", "gone"));
        server.createContext("/slow", exchange -> {
            try {
                over.await();
            } catch (InterruptedException ignored) {
            }
            reply(exchange, 200, "text/plain", "late");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        over.countDown();
        server.stop(0);
    }

    @Test
    public void fetchTextGetsThePageWithItsHeadersAndCharset() throws Exception {
        assertEquals("GET text/xml,text/javascript,text/html \u00e9", PageFetcher.fetchText(base + "/page"));
    }

    @Test
    public void errorResponseReadsAsNull() throws Exception {
        assertNull(PageFetcher.fetchText(base + "/missing"));
    }

    @Test
    public void postSendsFormFieldsAndHeadHasNoBody() throws Exception {
        PostRequest post = new PostRequest(base + "/form");
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("name", "a b");
        fields.put("count", 3);
        post.setFormEntries(fields);
        HttpResponse2 response = new DefaultHttpExecutor().execute(post);
        assertEquals("name=a+b&count=3", HttpUtil.readResponseBody(response));

        HttpResponse2 head = new DefaultHttpExecutor().execute(new HeadRequest(base + "/page"));
        assertEquals(200, head.getResponseCode());
        assertEquals("text/html; charset=ISO-8859-1", head.getHeader("Content-Type").getValue());
        assertEquals("", HttpUtil.readResponseBody(head));
    }

    @Test
    public void readTimeoutFromTheConfigStopsASlowServer() throws Exception {
        ConfiguredConnection config = new ConfiguredConnection();
        config.set("READ_TIMEOUT", 300);
        try {
            new DefaultHttpExecutor(config).execute(new GetRequest(base + "/slow")).getResponseCode();
            fail("the read should time out");
        } catch (Exception e) {
            if (!(e instanceof SocketTimeoutException)) {
                throw e;
            }
        }
    }
}
