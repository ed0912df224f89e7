/*
 * Fetches remote topic configuration by HTTP POST on its own background looper and reports the
 * outcome through ConfigCallback. Message 1 builds the request body, sends it and, when the
 * response holds a "data" object, posts onSuccess to callbackHandler. Message 2 cancels the
 * current request. The requesting flag is shared by the success path, the failure path and the
 * session-end cancel in TopicConfigStore. Only the path that flips it from true to false may
 * deliver a result, so each fetch reports at most once, and whoever sends message 1 must set the
 * flag to true first.
 */
package com.ralrilin.privacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.bridazo.test.util.AnalyticsLogger;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class ConfigDownloader {
    /**
     * Thread where callbacks run. Both delivery paths post to it without a null check, so it must
     * be set before a result arrives.
     */
    Handler callbackHandler;
    /**
     * Cleared with compareAndSet(true, false) by whichever outcome comes first; later outcomes
     * then find it false and are dropped.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);
    Context context;
    Handler handler;
    /**
     * Latest request, kept so message 2 can cancel it; each fetch replaces it.
     */
    JsonHttpRequest request = null;
    /**
     * May be null, in which case results are dropped on the callback thread.
     */
    ConfigCallback callback;

    /**
     * Keeps the application context, then starts a HandlerThread whose looper runs every fetch and
     * cancel message one at a time.
     */
    public ConfigDownloader(Context context) {
        this.context = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("AutoPolitDownloadThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), new Handler.Callback() { 
            @Override
            public final boolean handleMessage(Message msg) {
                // Each case ends in break, so message 1 never falls into the cancel case.
                // Returning false also lets the Handler's own handleMessage run.
                switch (msg.what) {
                    case 1:
                        ConfigDownloader configDownloader = ConfigDownloader.this;
                        AppLogger.info("SafeBox Log:" + System.currentTimeMillis());
                        
                        String url = AutopilotConfigHolder.SingletonHolder.getInstance().getServerBaseUrl(configDownloader.context) + "get";
                        AppLogger.debug("downloadConfig url:" + url);
                        if (TextUtils.isEmpty(url)) {
                            AppLogger.info("getRemoteDownloadUrl is Empty:" + url);
                            configDownloader.notifyFailure(new AutopilotError(0, "RemoteDownloadUrl is Empty"));
                            break;
                        } else {
                            JSONObject requestJson = null;
                            try {
                                // A null body means no topic needs requesting: the switch ends
                                // with no request sent and no callback posted.
                                JsonObject requestBody = configDownloader.buildRequestBody();
                                if (requestBody == null) {
                                    break;
                                }
                                // The Gson tree is re-parsed into an org.json JSONObject for
                                // JsonHttpRequest, and any error here is reported as code -1.
                                requestJson = new JSONObject(requestBody.toString());
                            } catch (Exception e) {
                                AppLogger.info("ConfigMgr.err:" + e.getMessage());
                                configDownloader.notifyFailure(new AutopilotError(-1, "createServerApiRequestJson err:" + e.getMessage()));
                                break;
                            }
                            
                            if (AppLogger.verboseEnabled) {
                                AppLogger.info("DownloadConfig request Json:" + AutopilotJsonUtil.formatJson(requestJson.toString()));
                            }
                            
                            PublisherInfo publisherInfo = AutopilotPrefs.loadPublisherInfo(configDownloader.context);
                            // Captured before the request is sent, so the first-user steps after
                            // success follow the stored flag as it was at request time.
                            boolean needUpdateInitialState = !AutopilotPrefs.isNewInitialUser(configDownloader.context);
                            
                            AppLogger.info(" needUpdateInitialState:" + needUpdateInitialState + " PrefsUtils.hasInitialized():" + AutopilotPrefs.isNewInitialUser(configDownloader.context) + " publisherData.isDefault():" + publisherInfo.isDefault + " PrefsUtils.hasGotDataFromServerCount():" + AutopilotPrefs.getConnectedToServerCount(configDownloader.context));
                            AnalyticsLogger.log("Autopilot-Fetch-Request", "Request - " + url + "\n" + AutopilotJsonUtil.formatJson(requestJson.toString()));
                            
                            // A new request replaces any earlier one in the request field, and the
                            // listener is attached before startAsync is called.
                            configDownloader.request = new JsonHttpRequest(configDownloader.context, url, HttpRequest.Method.POST, requestJson);
                            configDownloader.request.connectionListener = new JsonHttpRequest.ConnectionListener() {
                                @Override
                                public final void onConnectionSuccess(JsonObject bodyJson) {
                                    AnalyticsLogger.log("Autopilot-Fetch-Response", "Success - " + bodyJson);
                                    AppLogger.debug("Download task onConnectionSuccess! needUpdateInitialState:" + needUpdateInitialState);
                                    
                                    try {
                                        if (AppLogger.verboseEnabled) {
                                            AppLogger.info("Download task bodyJson:" + AutopilotJsonUtil.toLogString(bodyJson));
                                        }
                                        
                                        // Only a response with a "data" object counts as success;
                                        // without one nothing is delivered. A non-object "data",
                                        // or a null body, throws and is printed by the outer
                                        // catch.
                                        JsonObject bodyData = bodyJson.getAsJsonObject("data");
                                        if (bodyData != null) {
                                            // Counted before the requesting check, so responses
                                            // that arrive after a cancel or a failure still
                                            // increment it.
                                            AutopilotPrefs.incrementConnectedToServerCount(configDownloader.context);
                                            AppLogger.info("SafeBox Log:" + System.currentTimeMillis());
                                            
                                            ConfigDownloader cd = configDownloader;
                                            boolean needInit = needUpdateInitialState;
                                            // Delivery happens only if this call clears
                                            // requesting; after a failure or a session-end cancel
                                            // the data is dropped.
                                            if (cd.requesting.compareAndSet(true, false)) {
                                                cd.callbackHandler.post(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        if (cd.callback != null) {
                                                            cd.callback.onSuccess(bodyData);
                                                            // First-user steps, run after onSuccess: log
                                                            // daily_active, mark the user, broadcast the
                                                            // init-complete intent to this app's package only,
                                                            // record sample membership, and log
                                                            // initial_completed.
                                                            if (needInit) {
                                                                AutopilotEventReporter.SingletonHolder.getInstance().logEvent(cd.context, "daily_active", null);
                                                                AutopilotPrefs.markNewInitialUser(cd.context);
                                                                AppLogger.trace("ACTION_USER_INIT_COMPLETE");
                                                                try {
                                                                    AppLogger.info("SafeBox Log ConfigDownloadTask callBackOnSucceed ACTION_USER_INIT_COMPLETE :" + System.currentTimeMillis());
                                                                    Intent intent = new Intent("net.vallara.autopilot.USER_INIT_COMPLETE");
                                                                    intent.setPackage(cd.context.getPackageName());
                                                                    cd.context.sendBroadcast(intent);
                                                                    
                                                                    // Without sample_ratio, the stored sample flag is
                                                                    // left unchanged.
                                                                    if (bodyData.has("sample_ratio")) {
                                                                        double sampleRatio = bodyData.get("sample_ratio").getAsDouble();
                                                                        boolean isSample = AutopilotUtils.isInSampleRatio(sampleRatio);
                                                                        AutopilotPrefs.setSampleUser(cd.context, isSample);
                                                                    }
                                                                    
                                                                    AppLogger.debug("ConfigMgr.sendBroadcast:--------------->ACTION_USER_INIT_COMPLETE thread:" + Thread.currentThread().getName());
                                                                    // Divides by 1000, rounding half up: 1499 gives
                                                                    // (1499 + 500) / 1000 = 1, and 1500 gives 2.
                                                                    long sessionDuration = (AutopilotPrefs.getSessionDuration(cd.context) + 500L) / 1000L;
                                                                    AutopilotEventReporter.SingletonHolder.getInstance().logEvent(cd.context, "initial_completed", Double.valueOf(sessionDuration));
                                                                } catch (Exception e) {
                                                                    AppLogger.info("ConfigMgr.exception:" + e.getMessage());
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public final void onConnectionFailed(AutopilotError error) {
                                    AnalyticsLogger.log("Autopilot-Fetch-Response", "Failed - " + error);
                                    // Failures go through notifyFailure and the same requesting
                                    // check.
                                    ConfigDownloader.this.notifyFailure(error);
                                }
                            };
                            configDownloader.request.startAsync();
                            break;
                        }
                    case 2:
                        // Cancel does nothing before the first fetch has created a request.
                        if (ConfigDownloader.this.request != null) {
                            ConfigDownloader.this.request.cancel();
                            break;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Puts in capacity the topic IDs to fetch: one_time topics always, and other topics only if no
     * request was made today. Scene maps each topic ID to its case_id wherever one exists. Returns
     * null when capacity is empty, for example when there are no topic configs, or only
     * non-one_time topics after today's request.
     */
    final JsonObject buildRequestBody() {
        JsonArray capacityArray = new JsonArray();
        JsonObject sceneObj = new JsonObject();
        
        JsonObject topicConfigs = AutopilotConfigHolder.SingletonHolder.getInstance().getTopicsConfig();
        if (topicConfigs != null) {
            boolean isRequestedToday = AutopilotPrefs.isRequestedToday(this.context);
            
            Iterator<Map.Entry<String, JsonElement>> topicIterator = topicConfigs.entrySet().iterator();
            while (topicIterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = topicIterator.next();
                // A topic that is not an object, or that lacks topic_type or topic_id, throws and
                // is logged and skipped; the loop goes on.
                try {
                    JsonObject variation = entry.getValue().getAsJsonObject();
                    boolean isOneTime = TextUtils.equals("one_time", variation.get("topic_type").getAsString());
                    
                    if (isOneTime || !isRequestedToday) {
                        String key = variation.get("topic_id").getAsString();
                        capacityArray.add(key);
                    }
                    
                    // Scene is filled independently of capacity, so a topic left out today still
                    // reports its case_id.
                    if (!variation.has("case_id")) {
                        continue;
                    }
                    
                    sceneObj.add(variation.get("topic_id").getAsString(), variation.get("case_id"));
                } catch (Exception ex) {
                    AppLogger.error(this.context, "err:" + ex.getMessage());
                }
            }
        }

        if (capacityArray.size() > 0) {
            JsonObject body = AutopilotJsonUtil.buildRequestBody(this.context);
            body.add("capacity", capacityArray);
            body.add("scene", sceneObj);
            return body;
        }
        return null;
    }

    /**
     * Posts onFailure only if this call clears requesting; a second failure, or one after a
     * success or cancel, is dropped.
     */
    final void notifyFailure(final AutopilotError error) {
        if (this.requesting.compareAndSet(true, false)) {
            this.callbackHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (ConfigDownloader.this.callback != null) {
                        ConfigDownloader.this.callback.onFailure(error);
                    }
                }
            });
        }
    }

    /**
     * At most one method runs per fetch, on callbackHandler's thread, because both are guarded by
     * requesting.
     */
    interface ConfigCallback {
        void onSuccess(JsonObject bodyJson);
        void onFailure(AutopilotError error);
    }
}
