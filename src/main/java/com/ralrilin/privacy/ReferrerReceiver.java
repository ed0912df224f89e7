/*
 * Handles an install-referrer broadcast: logs its source, stores the value as received, and for
 * referrers carrying the internal marker sets remote-config properties and logs their parameters.
 * The referrer is URL-decoded and split on '&' into key=value pairs, a format that both
 * extractPromoteType and the later pass depend on. Parsing failures are swallowed, so a malformed
 * referrer only skips the steps inside the failing try block.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {
    /**
     * Returns the text after the first '=' of the first pair that contains "promoteType" anywhere.
     * Returns null when the referrer is empty, lacks the internal marker or has no such pair. For
     * example, "internal=optimizer&promoteType=boost" yields "boost".
     */
    private static String extractPromoteType(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            try {
                // Decoding first lets an encoded referrer, whose separators arrive as %26 and %3D,
                // split into its pairs.
                referrer = Uri.decode(referrer);
                if (referrer.contains("internal=optimizer")) {
                    String[] kvs;
                    kvs = referrer.split("&");
                    for (String kv : kvs) {
                        int index = kv.indexOf("=");
                        if (index >= 0) {
                            if (kv.contains("promoteType")) {
                                return kv.substring(index + 1, kv.length());
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder("onReceiver referrer = ").append(intent.getStringExtra("referrer")).toString();
        String referrer = intent.getStringExtra("referrer");
        // The referrer is logged and stored exactly as received, before any parsing.
        Analytics2.logEventWithParams("utm_source", new String[]{"source", referrer});
        PreferenceStore.getStore(context, "optimizer_our_app_installed_receiver").saveString("REFERRER", referrer);
        String promoteType = extractPromoteType(referrer);
        if (!TextUtils.isEmpty(promoteType)) {
            RemoteConfig2.setProperty("clearsafe_promotetype", promoteType);
        }
        try {
            String decoded = Uri.decode(referrer);
            if (decoded.contains("internal=optimizer")) {
                Map<String, String> params = new HashMap<String, String>();
                // The tag checks run on the raw referrer, while pair parsing uses the decoded one.
                // Article1 or Article2 sets the tag to article, which takes precedence over Alert;
                // for example, a referrer containing both Article1 and Alert gets article.
                if (!referrer.equals("")) {
                    if (TextUtils.equals("oneAppMaxSecurity", "oneAppMaxSecurity")) {
                        if (!referrer.contains("Article1") && !referrer.contains("Article2")) {
                            if (referrer.contains("Alert")) {
                                RemoteConfig2.setProperty("From_Tag", "alert");
                            }
                        } else {
                            RemoteConfig2.setProperty("From_Tag", "article");
                        }
                    }
                    String[] kvs;
                    kvs = decoded.split("&");
                    for (String kv : kvs) {
                        int index = kv.indexOf("=");
                        if (index >= 0) {
                            // Pairs containing "internal" anywhere are left out, so the marker
                            // pair is never logged. Every other pair is keyed by its text before
                            // the first '=', and a repeated key keeps its last value.
                            if (kv.contains("internal")) {
                            } else {
                                String key = kv.substring(0, index);
                                String value = kv.substring(index + 1, kv.length());
                                params.put(key, value);
                            }
                        }
                    }
                    // Logged once per marked referrer, with an empty map when only internal pairs
                    // were present.
                    Analytics2.logEvent("Source_Channel_Internal", params);
                }
            }
        } catch (Exception e) {
        }

    }
}
