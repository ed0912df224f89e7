/*
 * Caps how many log-file bytes are uploaded per day on network type 0. On type 1, files pass
 * through unrestricted; on any other type, none pass. filterByQuota selects files while the
 * running total stays below maxDailyBytes minus today's count, and records each chosen file's
 * size. onFileSent and onFilesSent then add those recorded sizes to a static counter, which is
 * persisted in prefs under a key for the current day. Filtering therefore has to happen before
 * sending is reported, or the sizes are unknown and count as zero.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SendQuotaManager extends QuotaBase {
  /**
   * Maps a file's absolute path to the size recorded at filter time. A later change to the file
   * does not alter what gets counted.
   */
  private final Map fileSizes = new HashMap();
  /**
   * Static, so all instances share one counter. -1 means it has not been loaded from prefs yet.
   */
  private static long bytesSentToday = -1L;
  /**
   * The day string this instance last saw. When it changes, the shared counter is reset so it
   * reloads from prefs.
   */
  private String lastDate;

  public SendQuotaManager(SdkContext context) {
    super(context);
  }

  private synchronized void saveBytesSent(long bytes) {
    // The method lock only covers this instance. Locking the class also serializes updates to the
    // shared static counter across instances.
    synchronized (SendQuotaManager.class) {
      bytesSentToday += bytes;
      PrefsStore prefs = this.sdkContext.getPrefs();
      long now = System.currentTimeMillis();
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
      // The key is "log_send_bytes_" followed by today's yyyyMMdd.
      String key = String.format("log_send_bytes_%s", dateFormat.format(new Date(now)));
      prefs.putLong(key, bytesSentToday);
      // Removes the key for the date 24 hours earlier, so the previous day's entry does not
      // linger.
      key = String.format("log_send_bytes_%s", dateFormat.format(new Date(now - 24 * 60 * 60 * 1000L)));
      SharedPreferences.Editor edit = prefs.prefs.edit();
      edit.remove(key);
      // commit writes the change synchronously before returning.
      edit.commit();
    }
  }

  private boolean isQuotaEnabled() {
    Context context = this.sdkContext.getContext();
    boolean enabled = false;
    // Bytes are counted only on network type 0, which is the type filterByQuota limits.
    if (NetworkUtils.isNetworkType(context, 0)) {
      this.loadTodayBytes();
      enabled = true;
    }

    return enabled;
  }

  private synchronized void loadTodayBytes() {
    long currentTime = System.currentTimeMillis();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    String today = dateFormat.format(new Date(currentTime));
    if (!TextUtils.equals(this.lastDate, today)) {
      this.lastDate = today;
      // A new day forces a reload under the new day's key.
      bytesSentToday = -1L;
    }

    if (bytesSentToday == -1L) {
      String key = String.format("log_send_bytes_%s", today);
      bytesSentToday = this.sdkContext.getPrefs().getLong(key);
    }

  }

  @Override
  public final List filterByQuota(List files) {
    ArrayList result = new ArrayList();
    // Network type 1 skips the quota and returns the caller's list itself.
    if (NetworkUtils.isNetworkType(this.sdkContext.getContext(), 1)) {
      return files;
    } else if (!NetworkUtils.isNetworkType(this.sdkContext.getContext(), 0)) {
      return result;
    } else {
      this.loadTodayBytes();
      long totalBytes = 0L;
      Iterator fileIterator = files.iterator();

      while (fileIterator.hasNext()) {
        File file = (File) fileIterator.next();
        long fileLength = file.length();
        totalBytes += fileLength;
        // Selection stops at the first file that would reach the cap, and later files are not
        // tried. For example, with 900 bytes already sent, a cap of 1000 and sizes 50, 60, 10: 950
        // is kept, 1010 stops the loop, and the 10-byte file is never checked.
        if (bytesSentToday + totalBytes >= maxDailyBytes) {
          break;
        }

        this.fileSizes.put(file.getAbsolutePath(), fileLength);
        result.add(file);
      }

      return result;
    }
  }

  @Override
  public final boolean isValidFile(File file) {
    // Files of 100 bytes or fewer are not valid for sending.
    return file.exists() && file.length() > 100L;
  }

  @Override
  public final void onFileSent(File file) {
    if (this.isQuotaEnabled()) {
      Long fileSize = (Long) this.fileSizes.get(file.getAbsolutePath());
      // A path not recorded during filtering counts as 0 bytes, but the counter is still saved.
      this.saveBytesSent(fileSize != null ? fileSize : 0L);
    }
  }

  @Override
  public final void onFilesSent(List files) {
    if (this.isQuotaEnabled()) {
      long totalBytes = 0L;

      for (Object file : files) {
        Long fileSize = (Long) this.fileSizes.get(((File) file).getAbsolutePath());
        if (fileSize != null) {
          totalBytes += fileSize;
        }
      }

      this.saveBytesSent(totalBytes);
    }
  }
}
