package com.ralrilin.privacy;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi SDK's entry point (the SDK is not served): init takes the account id
 * and the consent object; no ad server is reached.
 */
public final class InmobiSdk {
    static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consentObject) {
        consent = consentObject;
        InmobiSdkStatus.initialized = context != null && !TextUtils.isEmpty(accountId);
    }

    public static void updateGdprConsent(JSONObject consentObject) {
        consent = consentObject;
    }
}
