/*
 * Reacts to an install-referrer broadcast by logging and saving the raw referrer. It then handles
 * referrers whose decoded form contains "internal=optimizer" by pulling out a promote type and the
 * remaining key=value pairs. onReceive calls extractPromoteType first and stores any non-empty
 * result in AutopilotConfig. It then sets a From_Tag from keywords in the raw referrer and logs
 * the other pairs as one analytics event.
 */
package com.bridazo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.util.AnalyticsLogger;

import net.vallara.autopilot.AutopilotConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the install referrer; internal promotions carry "internal=optimizer".
 */

public class OurAppInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        new StringBuilder("onReceiver referrer = ").append(referrer);
        AnalyticsLogger.logEvent("utm_source", "source", referrer);
        PreferenceStore.getPreferences(context, "optimizer_our_app_installed_receiver").putString("REFERRER", referrer);
        String result = extractPromoteType(referrer);
        if (!TextUtils.isEmpty(result)) {
            AutopilotConfig.setValue("clearsafe_promotetype", result);
        }
        try {
            String decodedReferrer = Uri.decode(referrer);
            if (decodedReferrer.contains("internal=optimizer")) {
                Map<String, String> value = new HashMap<>();
                if (!referrer.equals("")) {
                    if (TextUtils.equals("oneAppMaxSecurity", "oneAppMaxSecurity")) {
                        // These keyword checks run on the raw referrer, not the decoded one;
                        // Article1 or Article2 wins over Alert when both appear.
                        if (referrer.contains("Article1") || referrer.contains("Article2")) {
                            AutopilotConfig.setValue("From_Tag", "article");
                        } else if (referrer.contains("Alert")) {
                            AutopilotConfig.setValue("From_Tag", "alert");
                        }
                    }
                    // Splitting happens after decoding, so an encoded "%26" also acts as a
                    // separator. Pairs whose text contains "internal" anywhere are dropped, and a
                    // later duplicate key replaces an earlier one, so
                    // "internal=optimizer&promoteType=boost&src=a&src=b" logs {promoteType=boost,
                    // src=b}.
                    String[] params = decodedReferrer.split("&");
                    for (String param : params) {
                        int tag = param.indexOf("=");
                        if (tag >= 0 && !param.contains("internal")) {
                            value.put(param.substring(0, tag), param.substring(tag + 1, param.length()));
                        }
                    }
                    AnalyticsLogger.logEvent("Source_Channel_Internal", value);
                }
            }
        } catch (Exception e) {
        }
    }

    // Returns the promoteType value of an internal referrer, or null
    private static String extractPromoteType(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = Uri.decode(url);
                if (url.contains("internal=optimizer")) {
                    String[] params = url.split("&");
                    for (String s : params) {
                        int tag = s.indexOf("=");
                        // The first piece containing "promoteType" anywhere wins, and its value is
                        // everything after the first "=", so "promoteType=a=b" yields "a=b".
                        if (tag >= 0 && s.contains("promoteType")) {
                            return s.substring(tag + 1, s.length());
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
