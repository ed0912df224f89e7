package com.ralrilin.privacy;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a JSON body to a URL on its own thread and hands the JSON answer, or the failure, to the listener. */
public final class JsonHttpRequest {

    public interface ConnectionListener {
        void onConnectionSuccess(JsonObject bodyJson);

        void onConnectionFailed(AutopilotError error);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    private final HttpRequest.Method method;
    private final JSONObject body;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    public ConnectionListener connectionListener;

    public JsonHttpRequest(Context context, String url, HttpRequest.Method method, JSONObject body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }

    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, "JsonHttpRequest").start();
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    void execute() {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            c.setRequestMethod(method.name());
            if (body != null && method == HttpRequest.Method.POST) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = c.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(new AutopilotError(code, "http response code " + code));
                return;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            c.disconnect();
            JsonObject json = new JsonParser().parse(text.toString("UTF-8")).getAsJsonObject();
            if (!cancelled && connectionListener != null) {
                connectionListener.onConnectionSuccess(json);
            }
        } catch (Exception e) {
            fail(new AutopilotError(-1, String.valueOf(e.getMessage())));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void fail(AutopilotError error) {
        if (!cancelled && connectionListener != null) {
            connectionListener.onConnectionFailed(error);
        }
    }
}
