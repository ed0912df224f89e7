package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

/**
 * The autopilot (A/B test) config of the app: the topics the server last sent, over the
 * defaults of the autopilot asset. At each session start it asks the config server (the
 * "server_url" setting of the asset) for fresh topics; the answer is kept in a file and the
 * app is told with a CONFIG_FETCH_FINISHED broadcast.
 */
public final class AutopilotConfigHolder {

    public static final class SingletonHolder {
        private static final AutopilotConfigHolder INSTANCE = new AutopilotConfigHolder();

        public static AutopilotConfigHolder getInstance() {
            return INSTANCE;
        }
    }

    public Context context;
    public ConfigDownloader configDownloader;
    public volatile boolean isFetching;
    private JsonObject remoteTopics = new JsonObject();
    private String remoteFilePath;

    /** Retries a fetch put off for want of network once the device is online again. */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AutopilotUtils.isNetworkConnected(context)) {
                fetchConfig();
            }
        }
    };

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        this.remoteFilePath = this.context.getFilesDir() + "/autopilot/remote_config.json";
        new File(remoteFilePath).getParentFile().mkdirs();
        JsonObject saved = AutopilotJsonUtil.loadJsonFromFile(remoteFilePath);
        remoteTopics = saved.has("topics") ? saved.getAsJsonObject("topics") : new JsonObject();
    }

    public String getServerBaseUrl(Context context) {
        String url = AutopilotConfigStore.AutopilotConfigHolder.getConfig().serverBaseUrl;
        return TextUtils.isEmpty(url) || url.endsWith("/") ? url : url + "/";
    }

    /** All topics: the asset's defaults with the server's topics over them. */
    public synchronized JsonObject getTopicsConfig() {
        JsonObject topics = AutopilotJsonUtil.copyJsonObject(AutopilotConfigStore.AutopilotConfigHolder.getConfig().topics);
        for (Map.Entry<String, JsonElement> entry : remoteTopics.entrySet()) {
            topics.add(entry.getKey(), entry.getValue());
        }
        return topics;
    }

    /** The topic's config, or an empty object when no config defines it. */
    public JsonObject getTopicConfig(String topicId) {
        JsonObject topics = getTopicsConfig();
        return topics.has(topicId) && topics.get(topicId).isJsonObject() ? topics.getAsJsonObject(topicId) : new JsonObject();
    }

    /** Asks the server for the topics unless a request is running; a new day first clears the daily topics' cases. */
    public synchronized void fetchConfig() {
        if (isFetching) {
            return;
        }
        if (!AutopilotPrefs.isRequestedToday(context)) {
            AutopilotContext.handler.post(new TopicPruneTask(TopicConfigStore.SingletonHolder.getInstance()));
        }
        if (configDownloader == null) {
            configDownloader = new ConfigDownloader(context);
            configDownloader.callbackHandler = new Handler(Looper.getMainLooper());
            configDownloader.callback = new ConfigDownloader.ConfigCallback() {
                @Override
                public void onSuccess(JsonObject data) {
                    onConfigFetched(data);
                }

                @Override
                public void onFailure(AutopilotError error) {
                    isFetching = false;
                    AppLogger.info("autopilot config fetch failed: " + error);
                }
            };
        }
        isFetching = true;
        configDownloader.requesting.set(true);
        configDownloader.handler.sendEmptyMessage(1);
    }

    synchronized void onConfigFetched(JsonObject data) {
        isFetching = false;
        if (data.has("topics") && data.get("topics").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("topics").entrySet()) {
                remoteTopics.add(entry.getKey(), entry.getValue());
            }
        }
        if (data.has("server_time")) {
            AutopilotPrefs.setServerTimeOffset(context, data.get("server_time").getAsLong());
        }
        JsonObject saved = new JsonObject();
        saved.add("topics", remoteTopics);
        AutopilotJsonUtil.saveJsonToFile(saved, remoteFilePath);
        AutopilotPrefs.markRequestedToday(context);
        AutopilotPrefs.setConfigVersion(context, AppVersionInfo.getVersionCode(context));
        Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
