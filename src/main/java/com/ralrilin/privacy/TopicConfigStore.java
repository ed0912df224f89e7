/*
 * Keeps, per topic ID, the last topic config a variation was read from, and persists that map as
 * JSON in the app's files directory. getVariation compares the holder's current config with the
 * stored copy to decide whether to log a topic event, then stores the current config and returns
 * the named variation. init runs once and sets the context and file path that other methods use.
 * It also registers session listeners that start a fetch on session start and cancel it and save
 * on session end, loads the saved file, and prunes stale topics after an app version change. File
 * writes go through saveTopics on AutopilotContext.handler.
 */
package com.ralrilin.privacy;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.bridazo.test.util.AnalyticsLogger;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TopicConfigStore {
    /**
     * Null until init, which also uses it as its run-once guard.
     */
    private Context context;
    /**
     * Empty until init; saveTopics writes to whatever path is here.
     */
    String filePath = "";
    public AutopilotConfigHolder controller = AutopilotConfigHolder.SingletonHolder.getInstance();
    /**
     * Iteration during saving and pruning tolerates puts from other threads; null keys and values
     * are rejected.
     */
    ConcurrentHashMap<String, JsonObject> topics = new ConcurrentHashMap<>();

    private TopicConfigStore() {
    }

    /**
     * IDs starting with "topic-rp" skip the report check but are still stored. Any exception, such
     * as a missing variations object, is logged and yields null, and an absent variation name also
     * returns null.
     */
    private JsonObject getVariation(String topicID, String variationName) {
        boolean shouldReportToday = false;
        try {
            // IDs shorter than 8 characters are treated as not having the "topic-rp" prefix.
            if (TextUtils.isEmpty(topicID) || !topicID.startsWith("topic-rp")) {
                JsonObject topicData = AutopilotConfigHolder.SingletonHolder.getInstance().getTopicConfig(topicID);
                if (!((Object) topicData instanceof JsonNull)) {
                    // Reports when there is no stored copy, or when the stored copy is one_time
                    // with a non-empty case_id. Otherwise it reports when the server and stored
                    // case_id differ, a missing one counting as empty: server "b" against stored
                    // "a" reports, and both missing does not. loadTopics re-serializes the whole
                    // map on each call.
                    JsonElement cacheValue = loadTopics().get(topicID);
                    if (cacheValue == null) {
                        shouldReportToday = true;
                    } else {
                        JsonObject cacheData = cacheValue.getAsJsonObject();
                        if (cacheData.has("topic_type") && cacheData.get("topic_type").getAsString().equals("one_time") && cacheData.has("case_id") && !TextUtils.isEmpty(cacheData.get("case_id").getAsString())) {
                            shouldReportToday = true;
                        } else {
                            String serverCase = topicData.get("case_id") != null ? topicData.get("case_id").getAsString() : "";
                            String localCase = (cacheData == null || cacheData.get("case_id") == null) ? "" : cacheData.get("case_id").getAsString();
                            if (!TextUtils.equals(serverCase, localCase)) {
                                shouldReportToday = true;
                            }
                        }
                    }
                }
            }

            // Stored whatever the decision, so the next read compares against this config; a null
            // config throws at put.
            JsonObject topicDataForSave = AutopilotConfigHolder.SingletonHolder.getInstance().getTopicConfig(topicID);
            AutopilotJsonUtil.copyJsonObject(topicDataForSave);
            this.topics.put(topicID, topicDataForSave);
            if (shouldReportToday) {
                AutopilotEventReporter.SingletonHolder.getInstance().logTopicEvent(this.context, topicID, "test", null);
            }
            return topicDataForSave.getAsJsonObject("variations").getAsJsonObject(variationName);
        } catch (Exception e) {
            AppLogger.error(this.context, "getVariationJson err occur, topicID:" + topicID + " variationName:" + variationName + " msg:" + e.toString());
            return null;
        }
    }

    /**
     * Drops stored topics for which the holder returns an empty config, then schedules a save. It
     * is called only from init, after a version change.
     */
    private void pruneStaleTopics() {
        Iterator<Map.Entry<String, JsonObject>> iterator = this.topics.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonObject> entry = iterator.next();
            if (this.controller.getTopicConfig(entry.getKey()).size() == 0) {
                iterator.remove();
            }
        }
        saveTopics();
    }

    /**
     * Serializes and re-parses the map, so the snapshot can be read or changed without affecting
     * the stored objects.
     */
    private JsonObject loadTopics() {
        return new Gson().fromJson(AutopilotJsonUtil.toJsonString(this.topics), JsonObject.class);
    }

    /**
     * Never returns null: a topic not yet stored by a variation read, or any read error, gives an
     * empty JsonObject.
     */
    final JsonObject getTopic(final String topicId) {
        try {
            JsonObject topicsJson = loadTopics();
            if (topicsJson.has(topicId)) {
                return topicsJson.get(topicId).getAsJsonObject();
            }
            AppLogger.error(this.context, "PLEASE CALL (getStringToTestNow/getDoubleToTestNow/getBooleanToTestNow) WITH topicID:" + topicId + " FIRST!!!");
            return new JsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonObject();
        }
    }

    /**
     * The instance is built when this nested class is first loaded, which the JVM does once.
     */
    public static final class SingletonHolder {
        private static final TopicConfigStore instance = new TopicConfigStore();

        public static TopicConfigStore getInstance() {
            return instance;
        }
    }

    /**
     * Has getVariation's side effects: the topic is stored and may be reported. Returns null on
     * any failure or a missing value.
     */
    public final String getVariationValue(String topicId, String variationName) {
        try {
            return getVariation(topicId, variationName).get("value").getAsString();
        } catch (Exception e) {
            AppLogger.error(this.context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            return null;
        }
    }

    public final void init() {
        if (this.context == null) {
            this.context = AutopilotContext.getContext();
            SessionMonitor.getInstance().addSessionStartListener(new SessionMonitor.SessionStartListener() {
                @Override
                public final void onSessionStart() {
                    // Session start records the start time, then fetches at once when online.
                    AutopilotConfigHolder configHolder = AutopilotConfigHolder.SingletonHolder.getInstance();
                    AutopilotPrefs.setSessionStartTime(configHolder.context, System.currentTimeMillis());
                    if (AppLogger.debugEnabled) {
                        AppLogger.info("isNetworkConnected:" + AutopilotUtils.isNetworkConnected(configHolder.context));
                    }
                    if (AutopilotUtils.isNetworkConnected(configHolder.context)) {
                        try {
                            Thread.sleep(0L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        configHolder.fetchConfig();
                    } else {
                        // When offline, only the first session registers the connectivity
                        // receiver, the offline notice is posted to the main thread when allowed,
                        // and no fetch is made.
                        if (SessionMonitor.getInstance().sessionCount == 1) {
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            configHolder.context.registerReceiver(configHolder.networkReceiver, intentFilter);
                        }
                        if (AutopilotUtils.canNotifyOffline(configHolder.context)) {
                            new Handler(Looper.getMainLooper()).post(new OfflineNotifyTask(configHolder));
                        }
                        AnalyticsLogger.log("Autopilot-Fetch", "failed - network NOT connected");
                    }
                }
            });
            SessionMonitor.getInstance().addSessionEndListener(new SessionMonitor.SessionEndListener() {
                @Override
                public final void onSessionEnd() {
                    // Session end cancels a fetch that is still pending. Clearing requesting here
                    // makes its later success or failure be dropped, and message 2 cancels the
                    // request itself. Fetch state is then reset and the map is saved.
                    AutopilotConfigHolder configHolder = AutopilotConfigHolder.SingletonHolder.getInstance();
                    if (configHolder.configDownloader != null) {
                        ConfigDownloader configDownloader = configHolder.configDownloader;
                        if (configDownloader.requesting.compareAndSet(true, false)) {
                            configDownloader.handler.sendEmptyMessage(2);
                        }
                    }
                    configHolder.isFetching = false;
                    AutopilotUtils.resetSessionState();
                    TopicConfigStore.this.saveTopics();
                }
            });
            this.filePath = this.context.getFilesDir() + "/autopilot/current_config.json";
            if (new File(this.filePath).exists()) {
                // Entries are keyed by their topic_id field, not by their JSON key. Entries
                // without topic_id are skipped, and a file without "topics" loads nothing.
                JsonObject fileTopics = AutopilotJsonUtil.loadJsonFromFile(this.filePath).getAsJsonObject("topics");
                if (fileTopics != null) {
                    Iterator<Map.Entry<String, JsonElement>> topicIterator = fileTopics.entrySet().iterator();
                    while (topicIterator.hasNext()) {
                        JsonObject topic = topicIterator.next().getValue().getAsJsonObject();
                        if (topic.has("topic_id")) {
                            this.topics.put(topic.get("topic_id").getAsString(), topic);
                        }
                    }
                }
            }
            // Pruning runs when the stored config version differs from the version code. Its
            // errors are logged so that init still completes.
            if (AutopilotPrefs.getConfigVersion(this.context) != AppVersionInfo.getVersionCode(this.context)) {
                try {
                    pruneStaleTopics();
                } catch (Exception e) {
                    AppLogger.info("do upgrade err :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Collects the case_id of each stored non-one_time topic that has one; duplicates are kept. A
     * topic without topic_type is logged and skipped, and an empty map gives an empty array.
     */
    final JsonArray collectCaseIds() {
        JsonArray caseIds = new JsonArray();
        if (!this.topics.isEmpty()) {
            Iterator<Map.Entry<String, JsonObject>> iterator = this.topics.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonObject> entry = iterator.next();
                try {
                    JsonObject topicData = entry.getValue();
                    String topicType = topicData.get("topic_type").getAsString();
                    boolean isOneTime = TextUtils.equals("one_time", topicType);

                    if (isOneTime || !topicData.has("case_id")) {
                        continue;
                    }
                    caseIds.add(topicData.get("case_id"));
                } catch (Exception e) {
                    AppLogger.error(this.context, "err:" + e.getMessage());
                }
            }
        }
        return caseIds;
    }

    /**
     * Like getVariationValue, but reads "checksum" and returns an empty string, not null, on
     * failure.
     */
    public final String getVariationChecksum(String topicId, String variationName) {
        try {
            return getVariation(topicId, variationName).get("checksum").getAsString();
        } catch (Exception e) {
            AppLogger.error(this.context, "getVariationChecksum err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            return "";
        }
    }

    /**
     * Returns false on an empty map before any lookup. On a non-empty map, a null topicId makes
     * get throw, and the catch turns that into false.
     */
    public final boolean hasTopic(String topicId) {
        try {
            return !this.topics.isEmpty() && this.topics.get(topicId) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Schedules the write on AutopilotContext.handler. The map is serialized when the task runs,
     * so entries added after the call are included. The output is {"topics": {...}} at filePath.
     */
    public final void saveTopics() {
        AutopilotContext.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    JsonObject topicsRoot = new JsonObject();
                    topicsRoot.add("topics", new Gson().fromJson(AutopilotJsonUtil.toJsonString(TopicConfigStore.this.topics), JsonObject.class));
                    AutopilotJsonUtil.saveJsonToFile(topicsRoot, TopicConfigStore.this.filePath);
                    AnalyticsLogger.log("Autopilot-Current- ", "Current Save Success");
                } catch (Exception e) {
                    AnalyticsLogger.log("Autopilot-Current- ", "Current Save faille");
                    e.printStackTrace();
                }
            }
        });
    }
}
