package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file in the background. The listeners hear, on the main thread, the
 * bytes received so far and the end of the download.
 */
public final class WifiSpeedTask {
    public interface ProgressListener {
        void onProgress(long bytes);
    }

    public interface CompletionListener {
        void onComplete(WifiSpeedTask task);

        void onError(SpeedTaskError error);
    }

    final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File outputFile;
    private ProgressListener progressListener;
    private CompletionListener completionListener;
    private volatile boolean cancelled;

    public WifiSpeedTask(String url) {
        this.url = url;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    post(null);
                } catch (Exception e) {
                    post(new SpeedTaskError(String.valueOf(e.getMessage())));
                }
            }
        }).start();
    }

    private void download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        InputStream in = connection.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(outputFile);
        } catch (Exception e) {
            in.close();
            connection.disconnect();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            long total = 0L;
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                final long bytes = total;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && progressListener != null) {
                            progressListener.onProgress(bytes);
                        }
                    }
                });
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
    }

    private void post(final SpeedTaskError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || completionListener == null) {
                    return;
                }
                if (error == null) {
                    completionListener.onComplete(WifiSpeedTask.this);
                } else {
                    completionListener.onError(error);
                }
            }
        });
    }
}
