/*
 * Holds an app version code and name plus an OS version, and converts them to and from a small
 * JSON object whose keys are fixed in the static block.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppVersionInfo2 {
    private static String versionCodeKey;
    private static String versionKey;
    private static String osVersionKey;

    static {
        versionCodeKey = "appVersionCode";
        versionKey = "appVersion";
        osVersionKey = "osVersion";
    }

    public int versionCode; // appVersionCode
    public String osVersion;
    public String appVersion;

    /**
     * A null appVersion or osVersion is left out by put, so fromJson of the resulting string
     * returns null.
     */
    @Override
    public final String toString() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(versionCodeKey, this.versionCode);
            jSONObject.put(versionKey, this.appVersion);
            jSONObject.put(osVersionKey, this.osVersion);
            return jSONObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns null for empty input, malformed JSON, or a missing appVersion or osVersion; a
     * missing code reads as -1.
     */
    public static AppVersionInfo2 fromJson(String jsonString) {
        AppVersionInfo2 mVersion = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject mJSONObject = new JSONObject(jsonString);
                mVersion = new AppVersionInfo2();
                mVersion.versionCode = mJSONObject.optInt(versionCodeKey, -1);
                mVersion.appVersion = mJSONObject.getString(versionKey);
                mVersion.osVersion = mJSONObject.getString(osVersionKey);
            } catch (JSONException e) {
                mVersion = null;
            }
        }
        return mVersion;
    }
}
