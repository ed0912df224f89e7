package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a URL to a file on its own thread with the app's HTTP stack, and tells the listener
 * on the calling thread: the status code and response headers, or an error.
 */
public final class HttpDownloader {

    public enum Status { IDLE, DOWNLOADING, FINISHED, FAILED }

    public interface Listener {
        void onError();

        void onComplete(HttpDownloader downloader);
    }

    private final String url;
    private final ConfiguredConnection config = new ConfiguredConnection();
    private Map<String, String> requestHeaders;
    private File outputFile;
    private Listener listener;
    private volatile Status status = Status.IDLE;
    public int statusCode;
    public final Map<String, String> headers = new HashMap<>();

    public HttpDownloader(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.requestHeaders = headers;
    }

    public HttpDownloader setConnectTimeout(int millis) {
        config.set("CONNECT_TIMEOUT", millis);
        return this;
    }

    public HttpDownloader setReadTimeout(int millis) {
        config.set("READ_TIMEOUT", millis);
        return this;
    }

    public void setOutputFile(File file) {
        this.outputFile = file;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /** A 2xx answer, or 304 when the copy on the device is current. */
    public boolean isSuccessful() {
        return statusCode / 100 == 2 || statusCode == 304;
    }

    public void start() {
        status = Status.DOWNLOADING;
        final Handler caller = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = download();
                status = ok ? Status.FINISHED : Status.FAILED;
                caller.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onComplete(HttpDownloader.this);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }, "HttpDownloader").start();
    }

    private boolean download() {
        HttpResponse2 response = null;
        try {
            GetRequest request = new GetRequest(url);
            request.headers = requestHeaders;
            response = new DefaultHttpExecutor(config).execute(request);
            statusCode = response.getResponseCode();
            for (String name : new String[]{"Last-Modified", "Etag", "Content-Type"}) {
                String value = response.getHeader(name).getValue();
                if (!value.isEmpty()) {
                    headers.put(name, value);
                }
            }
            if (statusCode / 100 == 2 && outputFile != null) {
                InputStream in = response.getBody().openInputStream();
                OutputStream out = new FileOutputStream(outputFile);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
