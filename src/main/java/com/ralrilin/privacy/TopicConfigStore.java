package com.ralrilin.privacy;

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
    private Context context;
    String filePath = "";
    public AutopilotConfigHolder controller = AutopilotConfigHolder.SingletonHolder.getInstance();
    ConcurrentHashMap<String, cjb> topics = new ConcurrentHashMap<>();

    private TopicConfigStore() {
    }

    /**
     * The cached topic data here is the snapshot from before this call overwrites it. The
     * comparison decides whether a "test" event is logged: when the topic is new to the cache,
     * when it is one-time with a case, or when the server case_id differs from the cached one.
     */
    private cjb getVariation(String topicID, String variationName) {
        boolean shouldReportToday = false;
        try {
            // This substring throws for IDs shorter than 8 characters. The outer catch turns that
            // into a null result.
            if (TextUtils.isEmpty(topicID) || !topicID.substring(0, 8).equals("topic-rp")) {
                cjb topicData = AutopilotConfigHolder.SingletonHolder.getInstance().getTopicConfig(topicID);
                if (!((Object) topicData instanceof cja)) {
                    ciy cacheValue = loadTopics().c(topicID);
                    if (cacheValue == null) {
                        shouldReportToday = true;
                    } else {
                        cjb cacheData = cacheValue.i();
                        if (cacheData.b("topic_type") && cacheData.c("topic_type").c().equals("one_time") && cacheData.b("case_id") && !TextUtils.isEmpty(cacheData.c("case_id").c())) {
                            shouldReportToday = true;
                        } else {
                            String serverCase = topicData.c("case_id") != null ? topicData.c("case_id").c() : "";
                            String localCase = (cacheData == null || cacheData.c("case_id") == null) ? "" : cacheData.c("case_id").c();
                            if (!TextUtils.equals(serverCase, localCase)) {
                                shouldReportToday = true;
                            }
                        }
                    }
                }
            }

            cjb topicDataForSave = AutopilotConfigHolder.SingletonHolder.getInstance().getTopicConfig(topicID);
            AutopilotJsonUtil.copyJsonObject(topicDataForSave);
            // Saving every lookup means later getTopic calls see the topic as it was last served.
            this.topics.put(topicID, topicDataForSave);
            if (shouldReportToday) {
                AutopilotEventReporter.SingletonHolder.getInstance().logTopicEvent(this.context, topicID, "test", null);
            }
            return topicDataForSave.e("variations").e(variationName);
        } catch (Exception e) {
            AppLogger.error(this.context, "getVariationJson err occur, topicID:" + topicID + " variationName:" + variationName + " msg:" + e.toString());
            return null;
        }
    }

    private void pruneStaleTopics() {
        Iterator<Map.Entry<String, cjb>> iterator = this.topics.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, cjb> entry = iterator.next();
            // Removes topics that the current config no longer defines, meaning their config
            // object has no entries.
            if (this.controller.getTopicConfig(entry.getKey()).a.size() == 0) {
                iterator.remove();
            }
        }
        saveTopics();
    }

    /**
     * Serializes and reparses the map so callers get a detached copy rather than the live entries.
     */
    private cjb loadTopics() {
        return new cit().a(AutopilotJsonUtil.toJsonString(this.topics), cjb.class);
    }

    final cjb getTopic(final String topicId) {
        try {
            cjb topicsJson = loadTopics();
            if (topicsJson.b(topicId)) {
                return topicsJson.c(topicId).i();
            }
            AppLogger.error(this.context, "PLEASE CALL (getStringToTestNow/getDoubleToTestNow/getBooleanToTestNow) WITH topicID:" + topicId + " FIRST!!!");
            // Returns an empty object instead of null, so callers can read it without a null
            // check.
            return new cjb();
        } catch (Exception e) {
            e.printStackTrace();
            return new cjb();
        }
    }

    public static final class SingletonHolder {
        private static final TopicConfigStore instance = new TopicConfigStore();

        public static TopicConfigStore getInstance() {
            return instance;
        }
    }

    public final String getVariationValue(String topicId, String variationName) {
        try {
            return getVariation(topicId, variationName).c("value").c();
        } catch (Exception e) {
            AppLogger.error(this.context, "getVariationToTestNow err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            return null;
        }
    }

    public final void init() {
        // The null context check means setup runs once. A second init call does nothing.
        if (this.context == null) {
            this.context = AutopilotContext.getContext();
            SessionMonitor.getInstance().addSessionStartListener(new SessionMonitor.SessionStartListener() {
                @Override
                public final void onSessionStart() {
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
                        // The connectivity receiver is registered only during the first session,
                        // so it is not registered twice.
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
                    AutopilotConfigHolder configHolder = AutopilotConfigHolder.SingletonHolder.getInstance();
                    if (configHolder.configDownloader != null) {
                        ConfigDownloader configDownloader = configHolder.configDownloader;
                        // The flag is cleared before the cancel is sent, so any response still in
                        // flight reports nothing.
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
                cjb fileTopics = AutopilotJsonUtil.loadJsonFromFile(this.filePath).e("topics");
                if (fileTopics != null) {
                    Iterator<Map.Entry<String, ciy>> topicIterator = fileTopics.a.entrySet().iterator();
                    while (topicIterator.hasNext()) {
                        cjb topic = topicIterator.next().getValue().i();
                        if (topic.b("topic_id")) {
                            this.topics.put(topic.c("topic_id").c(), topic);
                        }
                    }
                }
            }
            // Topics are pruned only when the app version differs from the stored config version.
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
     * One-time topics and topics without a case_id are left out.
     */
    final ciw collectCaseIds() {
        ciw caseIds = new ciw();
        if (!this.topics.isEmpty()) {
            Iterator<Map.Entry<String, cjb>> iterator = this.topics.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, cjb> entry = iterator.next();
                try {
                    cjb topicData = entry.getValue();
                    String topicType = topicData.c("topic_type").c();
                    boolean isOneTime = TextUtils.equals("one_time", topicType);

                    if (isOneTime || !topicData.b("case_id")) {
                        continue;
                    }
                    caseIds.a(topicData.c("case_id"));
                } catch (Exception e) {
                    AppLogger.error(this.context, "err:" + e.getMessage());
                }
            }
        }
        return caseIds;
    }

    public final String getVariationChecksum(String topicId, String variationName) {
        try {
            return getVariation(topicId, variationName).c("checksum").c();
        } catch (Exception e) {
            AppLogger.error(this.context, "getVariationChecksum err occur, topicID:" + topicId + " variationName:" + variationName + " msg:" + e.toString());
            return "";
        }
    }

    public final boolean hasTopic(String topicId) {
        try {
            return !this.topics.isEmpty() && this.topics.get(topicId) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The write runs on AutopilotContext.handler, so saves happen one after another off the
     * calling thread. The map is snapshotted when the runnable runs, not when it is posted.
     */
    public final void saveTopics() {
        AutopilotContext.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    cjb topicsRoot = new cjb();
                    topicsRoot.a("topics", new cit().a(AutopilotJsonUtil.toJsonString(TopicConfigStore.this.topics), cjb.class));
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
