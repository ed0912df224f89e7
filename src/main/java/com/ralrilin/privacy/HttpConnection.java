package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP exchange on its own thread; the listener hears on the main thread that it finished
 * (with the answer's status and text) or that no answer came.
 */
public class HttpConnection {

    public interface ConnectionListener {
        void onConnectionFinished(HttpConnection connection);

        void onConnectionFailed(HttpError error);
    }

    private final String url;
    private final HttpRequest.Method method;
    private final byte[] body;
    private final String contentType;
    private ConnectionListener listener;
    private int responseCode;
    private String resultString = "";

    public HttpConnection(String url, HttpRequest.Method method, byte[] body, String contentType) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isSucceeded() {
        return responseCode >= 200 && responseCode < 300;
    }

    public String getResultString() {
        return resultString;
    }

    /** The answer as JSON; an empty object when it is not JSON. */
    public JSONObject getResultJSON() {
        try {
            return new JSONObject(resultString);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpError error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method.name());
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType);
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    responseCode = connection.getResponseCode();
                    InputStream in = isSucceeded() ? connection.getInputStream() : connection.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            text.write(buffer, 0, n);
                        }
                        in.close();
                        resultString = text.toString("UTF-8");
                    }
                } catch (Exception e) {
                    error = new HttpError(-1, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final HttpError failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (failure == null) {
                            listener.onConnectionFinished(HttpConnection.this);
                        } else {
                            listener.onConnectionFailed(failure);
                        }
                    }
                });
            }
        }, "HttpConnection").start();
    }
}
