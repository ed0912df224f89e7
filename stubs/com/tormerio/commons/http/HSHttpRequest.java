/*
 * Stand-in for the maker's HTTP request class (not served by any registry): a GET on its own
 * thread through the app's HTTP stack (DefaultHttpExecutor); the listener hears the answer, with
 * its bytes in responseData, or the failure, on the main thread.
 */
package com.tormerio.commons.http;

import android.os.Handler;
import android.os.Looper;

import com.ralrilin.privacy.DefaultHttpExecutor;
import com.ralrilin.privacy.GetRequest;
import com.ralrilin.privacy.HttpResponse2;
import com.tormerio.commons.utils.HSError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HSHttpRequest {

    public interface HSHttpRequestListener {
        void onResponse(HSHttpRequest request);

        void onError(HSError error);
    }

    private final String url;
    private final List<HSHttpRequestListener> listeners = new ArrayList<>();
    private int responseCode;
    public byte[] responseData;

    public HSHttpRequest(String url) {
        this.url = url;
    }

    public void addListener(HSHttpRequestListener listener) {
        listeners.add(listener);
    }

    public boolean isSucceeded() {
        return responseCode >= 200 && responseCode < 300;
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HSError error = null;
                try {
                    HttpResponse2 response = new DefaultHttpExecutor().execute(new GetRequest(url));
                    responseCode = response.getResponseCode();
                    if (isSucceeded()) {
                        InputStream in = response.getBody().openInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        responseData = out.toByteArray();
                    }
                    response.close();
                } catch (Exception e) {
                    error = new HSError(-1, String.valueOf(e.getMessage()));
                }
                final HSError failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (HSHttpRequestListener listener : listeners) {
                            if (failure == null) {
                                listener.onResponse(HSHttpRequest.this);
                            } else {
                                listener.onError(failure);
                            }
                        }
                    }
                });
            }
        }, "HSHttpRequest").start();
    }
}
