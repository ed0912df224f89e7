/*
 * Keeps a local copy of a remote file fresh by downloading it at a set interval, using HTTP
 * conditional headers so unchanged content is not downloaded again. scheduleUpdate works out a
 * delay from the last refresh time saved in preferences and arms a timer. When the timer fires,
 * the file is downloaded to a temp file next to the target and renamed into place on success.
 * Every download outcome, error or complete, ends by calling scheduleUpdate(false), which keeps a
 * single timer chain going. The saved validators and refresh time are kept per configName and
 * survive restarts.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppConfigUpdater {
    public final String configName;
    /**
     * Holds the pending timer; scheduleUpdate cancels it before arming a new one, and the callback
     * clears it when it fires.
     */
    UpdateTimer timer;
    HttpDownloader downloader;
    /**
     * Validators from the last saved download, loaded in the constructor; they are reset to empty
     * strings whenever the target file is replaced.
     */
    public ModifyInfo modifyInfo;
    public boolean started;
    final String remoteUrl;
    final String localFilePath;
    /**
     * Connect and read timeouts in milliseconds, applied to each new downloader.
     */
    int connectTimeout = 10000;
    int readTimeout = 30000;
    /**
     * Default interval of 12 hours, in milliseconds.
     */
    int updateInterval = 43200000;
    private Context appContext;

    public AppConfigUpdater(Context context, String configName, String remoteUrl, String localFilePath) {
        // Keeps the application context rather than the caller's context.
        this.appContext = context.getApplicationContext();
        this.remoteUrl = remoteUrl;
        this.localFilePath = localFilePath;
        this.configName = configName;
        // Missing or unparsable saved info gives a ModifyInfo of empty strings, so no conditional
        // headers are sent.
        this.modifyInfo = ModifyInfo.fromJson(getPreferences(configName).getString("lastModifyInfo", ""));
    }

    final long getLastUpdateTime() {
        // Zero when no refresh has been recorded, which makes the first schedule overdue.
        return getPreferences(this.configName).getLong("lastUpdateTime", 0L);
    }

    public final PreferenceStore getPreferences(String configName) {
        // Each configName gets its own preference store, so several updaters keep separate times
        // and validators.
        return PreferenceStore.getInstance(this.appContext, "net.vallara.common.utils.AcbRemoteConfigUpdater_" + configName);
    }

    public final void setUpdateInterval(int intervalMillis) {
        // Intervals under one minute are raised to one minute; for example, a request for 5000
        // stores 60000.
        if (((long) intervalMillis) < 60000) {
            intervalMillis = 60000;
        }
        if (intervalMillis != this.updateInterval) {
            this.updateInterval = intervalMillis;
            // Reschedules at once only while started and not downloading; a running download
            // reschedules itself when it ends and so picks up the new interval.
            if (this.started && (this.downloader == null || this.downloader.getStatus() != HttpDownloader.Status.DOWNLOADING)) {
                scheduleUpdate(true);
            }
        }
    }

    /**
     * With a recent refresh, waits out the rest of the interval; e.g. an interval of 43200000
     * refreshed 3600000 ago waits 39600000. When overdue, immediate=true fires at once, false waits
     * the smaller of 30 minutes and the interval, which backs off retries after errors.
     */
    public final void scheduleUpdate(boolean immediate) {
        int delayMillis = 1800000;
        if (this.timer != null) {
            this.timer.cancel();
        }
        long sinceLastUpdate = System.currentTimeMillis() - getLastUpdateTime();
        int retryDelay;
        if (sinceLastUpdate > ((long) this.updateInterval)) {
            if (!immediate) {
                if (((long) 1800000) > ((long) this.updateInterval)) {
                    retryDelay = this.updateInterval;
                } else {
                    retryDelay = 1800000;
                }
                delayMillis = retryDelay;
            } else {
                delayMillis = 0;
            }
        } else {
            // A clock set back makes the difference negative; the wait is capped at one interval,
            // so the int cast cannot overflow.
            delayMillis = (int) Math.min(((long) this.updateInterval) - sinceLastUpdate, (long) this.updateInterval);
        }
        this.timer = new UpdateTimer();
        // new Handler() binds the callback to the Looper of the thread calling scheduleUpdate, so
        // that thread must have a Looper.
        this.timer.schedule(delayMillis, new Handler(), new Runnable() {
            @Override
            public final void run() {
                AppConfigUpdater.this.timer = null;
                // While a download is still running this tick does nothing, because that
                // download's listener schedules the next one.
                if (AppConfigUpdater.this.downloader == null || AppConfigUpdater.this.downloader.getStatus() != HttpDownloader.Status.DOWNLOADING) {
                    // Checked again when the timer fires, because the last refresh time may have
                    // moved since the timer was armed; if the copy is still fresh, the timer is
                    // rearmed without downloading.
                    if (System.currentTimeMillis() - AppConfigUpdater.this.getLastUpdateTime() < ((long) AppConfigUpdater.this.updateInterval)) {
                        AppConfigUpdater.this.scheduleUpdate(false);
                        return;
                    }
                    // Downloads go to a .temp sibling, so a failed or partial transfer does not
                    // touch the current file.
                    File file = new File(AppConfigUpdater.this.localFilePath + ".temp");
                    AppConfigUpdater.this.downloader = new HttpDownloader(AppConfigUpdater.this.remoteUrl);
                    // Validators are sent only when they were saved for this same URL and path; if
                    // either differs, a full download is requested.
                    if (TextUtils.equals(AppConfigUpdater.this.remoteUrl, AppConfigUpdater.this.modifyInfo.remoteUrl) && TextUtils.equals(AppConfigUpdater.this.localFilePath, AppConfigUpdater.this.modifyInfo.localFilePath)) {
                        Map<String, String> hashMap = new HashMap<>();
                        if (!TextUtils.isEmpty(AppConfigUpdater.this.modifyInfo.lastModified)) {
                            hashMap.put("If-Modified-Since", AppConfigUpdater.this.modifyInfo.lastModified);
                        }
                        if (!TextUtils.isEmpty(AppConfigUpdater.this.modifyInfo.eTag)) {
                            hashMap.put("If-None-Match", AppConfigUpdater.this.modifyInfo.eTag);
                        }
                        if (!hashMap.isEmpty()) {
                            AppConfigUpdater.this.downloader.setHeaders(hashMap);
                        }
                    }
                    AppConfigUpdater.this.downloader.setConnectTimeout(AppConfigUpdater.this.connectTimeout).setReadTimeout(AppConfigUpdater.this.readTimeout);
                    AppConfigUpdater.this.downloader.setOutputFile(file);
                    AppConfigUpdater.this.downloader.setListener(new HttpDownloader.Listener() {
                        @Override
                        public final void onError() {
                            AppConfigUpdater.this.scheduleUpdate(false);
                        }

                        @Override
                        public final void onComplete(HttpDownloader httpDownloader) {
                            if (httpDownloader.isSuccessful()) {
                                // A 304 means the server copy is unchanged, so only the refresh
                                // time moves and the existing file and validators stay.
                                if (httpDownloader.statusCode == 304) {
                                    AppConfigUpdater.this.getPreferences(AppConfigUpdater.this.configName).put("lastUpdateTime", System.currentTimeMillis());
                                    if (AppContext.debug) {
                                        new StringBuilder("update last refresh time：").append(AppConfigUpdater.this.getLastUpdateTime());
                                    }
                                    AppConfigUpdater.this.scheduleUpdate(false);
                                    return;
                                }
                                File targetFile = new File(AppConfigUpdater.this.localFilePath);
                                // Clears the validators and their saved entry the same way
                                // ModifyInfo.clear does, then deletes the old file so the rename
                                // has a free target.
                                if (targetFile.exists()) {
                                    ModifyInfo modifyInfo = AppConfigUpdater.this.modifyInfo;
                                    PreferenceStore preferences = AppConfigUpdater.this.getPreferences(AppConfigUpdater.this.configName);
                                    modifyInfo.remoteUrl = "";
                                    modifyInfo.localFilePath = "";
                                    modifyInfo.lastModified = "";
                                    modifyInfo.eTag = "";
                                    preferences.remove("lastModifyInfo");
                                    targetFile.delete();
                                }
                                // move the downloaded temp file into place
                                if (file.renameTo(targetFile)) {
                                    // Validators are saved only after the new file is in place, so
                                    // the saved ones describe the file on disk.
                                    AppConfigUpdater.this.modifyInfo.remoteUrl = AppConfigUpdater.this.remoteUrl;
                                    AppConfigUpdater.this.modifyInfo.localFilePath = AppConfigUpdater.this.localFilePath;
                                    AppConfigUpdater.this.modifyInfo.lastModified = httpDownloader.headers.get("Last-Modified");
                                    AppConfigUpdater.this.modifyInfo.eTag = httpDownloader.headers.get("Etag");
                                    ModifyInfo info = AppConfigUpdater.this.modifyInfo;
                                    AppConfigUpdater.this.getPreferences(AppConfigUpdater.this.configName).put("lastModifyInfo", info.toJson());
                                    AppConfigUpdater.this.getPreferences(AppConfigUpdater.this.configName).put("lastUpdateTime", System.currentTimeMillis());
                                    if (AppContext.debug) {
                                        new StringBuilder("update last refresh time：").append(AppConfigUpdater.this.getLastUpdateTime());
                                    }
                                    AppConfigUpdater.this.scheduleUpdate(false);
                                    return;
                                }
                                // If the rename fails, the validators stay empty and
                                // lastUpdateTime does not advance. The next tick is then overdue
                                // and retries with a full download after the smaller of 30 minutes
                                // and the interval.
                                AppConfigUpdater.this.scheduleUpdate(false);
                                return;
                            }
                            // A response that isSuccessful rejects only reschedules; neither the
                            // time nor the validators change.
                            AppConfigUpdater.this.scheduleUpdate(false);
                        }
                    });
                    AppConfigUpdater.this.downloader.start();
                }
            }
        });
    }

    /**
     * The URL, target path, Last-Modified and ETag of the last saved download, stored as JSON
     * under lastModifyInfo.
     */
    public static final class ModifyInfo {
        String remoteUrl;
        String localFilePath;
        String lastModified;
        String eTag;

        private ModifyInfo(String remoteUrl, String localFilePath, String lastModified, String eTag) {
            this.remoteUrl = remoteUrl;
            this.localFilePath = localFilePath;
            this.lastModified = lastModified;
            this.eTag = eTag;
        }

        /**
         * Missing keys read as empty strings through optString, and malformed JSON is ignored,
         * which leaves all four fields empty.
         */
        static ModifyInfo fromJson(String json) {
            ModifyInfo info = new ModifyInfo("", "", "", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    info.remoteUrl = object.optString("remoteUrl");
                    info.lastModified = object.optString("lastModified");
                    info.eTag = object.optString("eTag");
                    info.localFilePath = object.optString("localFilePath");
                } catch (JSONException e) {
                }
            }
            return info;
        }

        /**
         * Returns null if a put throws JSONException. A null field, such as an absent response
         * header, is left out by put and reads back as an empty string in fromJson.
         */
        final String toJson() {
            JSONObject object = new JSONObject();
            String json = null;
            try {
                object.put("remoteUrl", remoteUrl);
                object.put("localFilePath", localFilePath);
                object.put("lastModified", lastModified);
                object.put("eTag", eTag);
                json = object.toString();
            } catch (JSONException e) {
            }
            return json;
        }

        /**
         * Resets to the same empty state that fromJson gives when nothing is saved, and removes
         * the saved entry.
         */
        public final void clear(PreferenceStore preferences) {
            remoteUrl = "";
            localFilePath = "";
            lastModified = "";
            eTag = "";
            preferences.remove("lastModifyInfo");
        }
    }
}
