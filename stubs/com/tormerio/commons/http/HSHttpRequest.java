/*
 * Stand-in for the maker's HTTP request class (not served by any registry): a GET through the
 * app's HttpConnection; the listener hears the answer, with its bytes in responseData, or the
 * failure, on the main thread.
 */
package com.tormerio.commons.http;

import com.ralrilin.privacy.HttpConnection;
import com.ralrilin.privacy.HttpError;
import com.ralrilin.privacy.HttpRequest;
import com.tormerio.commons.utils.HSError;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class HSHttpRequest {

    public interface HSHttpRequestListener {
        void onResponse(HSHttpRequest request);

        void onError(HSError error);
    }

    private final HttpConnection connection;
    private final List<HSHttpRequestListener> listeners = new ArrayList<>();
    public byte[] responseData;

    public HSHttpRequest(String url) {
        connection = new HttpConnection(url, HttpRequest.Method.GET, null, null);
        connection.setConnectionListener(new HttpConnection.ConnectionListener() {
            @Override
            public void onConnectionFinished(HttpConnection finished) {
                responseData = finished.getResultString().getBytes(Charset.forName("UTF-8"));
                for (HSHttpRequestListener listener : listeners) {
                    listener.onResponse(HSHttpRequest.this);
                }
            }

            @Override
            public void onConnectionFailed(HttpError error) {
                for (HSHttpRequestListener listener : listeners) {
                    listener.onError(new HSError(error.code, error.message));
                }
            }
        });
    }

    public void addListener(HSHttpRequestListener listener) {
        listeners.add(listener);
    }

    public boolean isSucceeded() {
        return connection.isSucceeded();
    }

    public void start() {
        connection.start();
    }
}
