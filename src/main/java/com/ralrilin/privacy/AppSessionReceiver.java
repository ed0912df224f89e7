/*
 * Handles two broadcasts for the application object it was built with. A session start kicks off
 * billing, usage-monitor, rate-alert and analytics work, plus a device-info thread ten seconds
 * later. An attribution result reads the stored publish data, logs its install type with any
 * non-empty campaign fields as one event, and records once whether the call assistant is
 * unsupported. ProcessNameProvider registers it with a broadcast permission and a handler on its
 * own background thread, so onReceive runs off the main thread.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class AppSessionReceiver extends BroadcastReceiver {
    final ProcessNameProvider this$0;

    AppSessionReceiver(ProcessNameProvider this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String afStatus;
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            AdConfig adConfig = AdConfig.getInstance();
            ((BillingHelper.Companion) null).getInstance();
            SessionCallback sessionCallback = new SessionCallback(adConfig);
            // The session callback runs on the looper of BillingUtils.handlerThread, not on this
            // receiver's thread.
            new BillingThreadWorker(BillingUtils.handlerThread.getLooper()).execute(sessionCallback);
            AppUsageMonitor instance = AppUsageMonitor.getInstance();
            // The task is posted to the monitor's own handler, so it runs on whatever thread that
            // handler is bound to.
            instance.handler.post(new Task(instance));
            // RateAlertTask changes AlertManager flags, and it is posted to the main looper rather
            // than run on this receiver's handler thread.
            new Handler(Looper.getMainLooper()).post(new RateAlertTask(this));
            Analytics2.logEvent("App_Started", true);
            // new Handler() binds to the current thread's looper, which here is the receiver's
            // handler thread, so the device-info task fires on that thread after 10000 ms.
            new Handler().postDelayed(new DelayedThreadTask(this), 10000L);
        } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
            // The two reads use different defaults when Application/UserLevel is missing: the
            // event falls back to "Unknown" and the audience property falls back to "default".
            Analytics2.logEvent("UserLevel", new String[]{"Name", RemoteConfig.getStringOrDefault("Unknown", new String[]{"Application", "UserLevel"})});
            RemoteConfig2.setAudienceProperty("user_level", RemoteConfig.getStringOrDefault("default", new String[]{"Application", "UserLevel"}));
            ProcessNameProvider app = this.this$0;
            AttributionStore.read(app);
            Attribution.PublishData publishData = new Attribution.PublishData(AttributionStore.read(app));
            String str = "onAdShow event HS_APPSFLYER_RESULT, publish data = ";
            StringBuilder stringBuilder = new StringBuilder(str);
            stringBuilder.append(publishData);
            Attribution.PublishData.InstallType installType = publishData.installType;
            // AfStatusMap turns the installType's ordinal into 1 (non-organic) or 2 (organic),
            // and anything else is reported as "unknown".
            switch (AfStatusMap.sourceTypeMap[installType.ordinal()]) {
                case 1:
                    afStatus = "non-organic";
                    break;
                case 2:
                    afStatus = "organic";
                    break;
                default:
                    afStatus = "unknown";
                    break;
            }
            // Only af_status is always present, and each campaign field is added only when it is
            // non-empty. For example, an organic install with no media source, campaign id,
            // campaign or agency logs just {af_status=organic}.
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("af_status", afStatus);
            str = publishData.mediaSource;
            if (!TextUtils.isEmpty(str)) {
                hashMap.put("media_source", str);
            }
            str = publishData.campaignId;
            if (!TextUtils.isEmpty(str)) {
                hashMap.put("campaign_id", str);
            }
            str = publishData.campaign;
            if (!TextUtils.isEmpty(str)) {
                hashMap.put("campaign", str);
            }
            str = publishData.agency;
            if (!TextUtils.isEmpty(str)) {
                hashMap.put("agency", str);
            }
            Analytics2.logEvent("App_Media_Source", hashMap);
            PreferenceStore preferences = PreferenceStore.get(AppContext.getContext(), "optimizer_module_open_state");
            // The marker is written before the support check, so UserLevel_CallAss_Invisible is
            // logged at most once for this preference file, however many attribution results
            // arrive later.
            if (!preferences.contains("PREF_KEY_HAS_RECORDED_MODULE_STATE")) {
                preferences.putBoolean("PREF_KEY_HAS_RECORDED_MODULE_STATE", true);
                if (!CallAssistantSupport.isSupported()) {
                    Analytics2.logEvent("UserLevel_CallAss_Invisible");
                }
            }
        }
    }
}
