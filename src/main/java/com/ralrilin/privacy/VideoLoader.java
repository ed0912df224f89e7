/*
 * Caches a video from a URL in the app cache directory and tells a listener when a local copy can
 * be played. load uses an existing non-empty, readable file at once. Otherwise it starts a
 * DownloadTask, which streams the URL to the cache path on a background thread and reports success
 * or failure on the main thread. getLocalUri hands out the cached path once ready is set and
 * otherwise falls back to the remote URL. The listener is read only when a result is delivered, so
 * set it before calling load.
 */
package com.ralrilin.privacy;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class VideoLoader {
  public OnVideoLoadListener listener;
  /**
   * Set only once a local file is usable; getLocalUri relies on it to choose between the file and
   * the URL.
   */
  public boolean ready = false;

  public String url;
  public String localPath;
  boolean downloadFailed = false;
  DownloadTask downloadTask;

  public VideoLoader(String url) {
    this.url = url;
    // The cache file name combines a hash of the full URL with its last path segment, so URLs
    // with the same last segment keep separate files.
    this.localPath = AdManager2.getInstance().context.getCacheDir() + File.separator + Integer.toHexString(url.hashCode()) + "_" + url.split("/")[url.split("/").length - 1];
  }

  public VideoLoader() {
  }

  public final void load() {
    File localFile = new File(localPath);
    // Only a non-empty file counts as a cache hit; anything else goes down the download path.
    if (localFile.exists() && localFile.length() != 0) {
      if (!localFile.canRead())
        localFile.setReadable(true);

      if (localFile.canRead()) {
        ready = true;
        if (listener != null)
          listener.onReady();

      }
    } else {
      ready = false;
      downloadTask = new DownloadTask();
      // From API 11, AsyncTask runs tasks one at a time by default, so the thread-pool executor
      // lets several loaders download in parallel.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, localPath});
      else
        downloadTask.execute(new String[]{url, localPath});
    }
  }

  public final Uri getLocalUri() {
    // Builds the same path as the constructor again instead of reading the localPath field.
    String localPath = AdManager2.getInstance().context.getCacheDir() + File.separator + Integer.toHexString(url.hashCode()) + "_" + url.split("/")[url.split("/").length - 1];
    File localFile = new File(localPath);
    if (!localFile.canRead())
      localFile.setReadable(true);

    // Before a load completes, ready is false, so the remote URL is returned and playback streams
    // from the network.
    if (!ready || !localFile.exists() || localFile.length() <= 0)
      return Uri.parse(url);

    return Uri.parse(localPath);
  }

  public abstract static class OnVideoLoadListener {
    public abstract void onReady();
    public abstract void onFailed();
  }

  final class DownloadTask extends AsyncTask {
    private Boolean downloadFile(String... args) {
      String urlString = args[0];
      String filePath = args[1];

      File file = new File(filePath);
      // An existing file is left untouched and counted as a success.
      if (!file.exists()) {
        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
          URL url = new URL(urlString);
          URLConnection conn = url.openConnection();
          conn.connect();

          inputStream = conn.getInputStream();
          BufferedInputStream bis = new BufferedInputStream(inputStream,
              5 * 1024);

          fos = new FileOutputStream(filePath);
          // Copies in 5 KB chunks and writes only the number of bytes each read returned.
          byte[] data = new byte[5 * 1024];

          int read;
          while ((read = bis.read(data)) != -1) {
            fos.write(data, 0, read);
          }

          fos.flush();
          fos.close();

          bis.close();
          inputStream.close();
        } catch (Exception e) {
          // Setting the flag and deleting the partial file make the next load download again
          // instead of treating a truncated file as cached.
          downloadFailed = true;
          closeQuietly(fos);
          closeQuietly(inputStream);
          file.delete();
          return false;
        }
      }

      return true;
    }

    private void closeQuietly(Closeable c) {
      if (c == null)
        return;
      try {
        c.close();
      } catch (IOException ignored) {
      }
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return downloadFile((String[]) args);
    }

    @Override
    protected final void onPostExecute(Object d) {
        super.onPostExecute((Boolean)d);
      // The outcome comes from the downloadFailed field, not from the Boolean result.
      if (downloadFailed) {
        if (listener != null) {
          listener.onFailed();
        }
      } else {
        ready = true;
        if (listener != null)
          listener.onReady();
      }
    }

    @Override
    protected final void onPreExecute() {
      super.onPreExecute();
      // Reset on the main thread before each run, so a failure from an earlier run is not reported
      // for this one.
      downloadFailed = false;
    }
  }
}
