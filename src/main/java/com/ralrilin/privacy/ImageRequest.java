package com.ralrilin.privacy;

import android.content.Context;

import java.io.File;

/**
 * Fetches an image to the cache folder and hands the request back with its file, or a
 * DownloadError; a copy already fetched is used again unless forceRefresh is set.
 */
public class ImageRequest {

    private final String url;
    public String filePath;
    public boolean interrupt;
    public boolean forceRefresh;
    public boolean free;

    public ImageRequest(Context context, String url) {
        this.url = url;
        filePath = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode())).getAbsolutePath();
    }

    public void start(final Callback callback) {
        final File file = new File(filePath);
        if (!forceRefresh && file.isFile()) {
            callback.onComplete(this, null);
            return;
        }
        HttpDownloader downloader = new HttpDownloader(url);
        downloader.setOutputFile(file);
        downloader.setListener(new HttpDownloader.Listener() {
            @Override
            public void onError() {
                callback.onComplete(null, new DownloadError("download_failed", url));
            }

            @Override
            public void onComplete(HttpDownloader done) {
                if (done.statusCode / 100 == 2 && file.isFile()) {
                    callback.onComplete(ImageRequest.this, null);
                } else {
                    callback.onComplete(null, new DownloadError("http_" + done.statusCode, url));
                }
            }
        });
        downloader.start();
    }
}
