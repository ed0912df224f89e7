/*
 * A Purchase extended with a developer payload and a purchase time, plus accessors that parse the
 * inherited json string on each call. When the json is empty or cannot be parsed, each accessor
 * returns a default instead of throwing.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseInfo extends Purchase {
    protected long purchaseTime;
    protected String developerPayload;

    public enum PurchaseType {
        GIFT,   // 0
        SERVICE // 1
    }

    public PurchaseInfo(Purchase purchase, String developerPayload, long purchaseTime) {
        this(purchase.getPackageName(), purchase.getProductId(), purchase.getJson(), developerPayload, purchaseTime);
    }

    public PurchaseInfo(String packageName, String productId, String json, String developerPayload, long purchaseTime) {
        super(packageName, productId, json);
        this.purchaseTime = 0L;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public final JSONObject getUserInfo() {
        JSONObject json = null;
        if (!TextUtils.isEmpty(this.json)) {
            try {
                // Null unless user_info is present and is a JSON object.
                json = new JSONObject(this.json).optJSONObject("user_info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public final String getDeveloperPayload() {
        return this.developerPayload;
    }

    public final long getPurchaseTime() {
        return this.purchaseTime;
    }

    public final int getVerificationMode() {
        int verificationVersion = 1;
        if (!TextUtils.isEmpty(this.json)) {
            try {
                // Empty or unparsable json gives 1. Parsed json without the key gives 0, which is
                // optInt's default.
                verificationVersion = new JSONObject(this.json).optInt("verification_mode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return verificationVersion;
    }

    public final String getMid() {
        String mid = null;
        if (!TextUtils.isEmpty(this.json)) {
            try {
                // Null for empty or unparsable json, and an empty string when the key is absent.
                mid = new JSONObject(this.json).optString("mid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mid;
    }

    public final PurchaseType getPurchaseType() {
        PurchaseType purchaseType = null;
        if (!TextUtils.isEmpty(this.json)) {
            try {
                // Only the exact names GIFT and SERVICE match. A missing key gives "", which
                // valueOf rejects, so the result is null.
                purchaseType = PurchaseType.valueOf(new JSONObject(this.json).optString("purchase_type"));
            } catch (Exception e) {
                // Ignored
            }
        }
        return purchaseType;
    }
}
