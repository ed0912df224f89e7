/*
 * Builds a semicolon-separated "#INFO" record that describes the app, the device and the SDK
 * configuration. collect fills the fields from a user id, the clock, Build constants and the
 * SdkContext's info and conf map, then returns the same text that toString and getContent produce.
 * toString reads the default time zone and locale each time it runs, so those two values are never
 * stored on the object.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class AppInfoReport extends ReportBase {
    /**
     * Static, so every instance shares it. collect reuses it only when it holds a real id.
     */
    private static String uid = "";
    private String userId;
    private String sourceTag;
    private String osInfo;
    private String deviceModel;
    private String appId;
    private String timestampHex;
    private String sdkVersion;
    private String extra;
    private String confId;
    private String confVersion;

    public AppInfoReport() {
    }

    @Override
    public final String getContent() {
        return this.toString();
    }

    public final String collect(SdkContext context, String tag) {
        // A usable cached id is reused. If it is empty or holds the error marker, a fresh id is
        // fetched, and an empty fetch is replaced by the marker so this field is never blank.
        if (!TextUtils.isEmpty(uid) && !"errUID_Java".equals(uid)) {
            this.userId = uid;
        } else {
            this.userId = DeviceIds.getUserId();
            if (TextUtils.isEmpty(this.userId)) {
                this.userId = "errUID_Java";
            }
        }

        // The current time in seconds, written in hex. For example, 1700000000 seconds is written
        // as 6553f100.
        this.timestampHex = Long.toHexString(Math.round((float) System.currentTimeMillis() / 1000.0F));
        this.sourceTag = tag;
        this.appId = context.getInfo().getAppId();
        // The OS field has the form release/brand/display, joined with '/'.
        this.osInfo = (new StringBuffer(Build.VERSION.RELEASE)).append('/').append(Build.BRAND).append('/').append(Build.DISPLAY).toString();
        this.deviceModel = Build.MODEL;
        this.sdkVersion = "1.6.6";
        this.extra = "";
        // Both conf values are cast to String, so a non-String value stored under either key
        // throws ClassCastException here.
        String confId = (String) context.getConf().get("conf.id");
        String confVersionValue = (String) context.getConf().get("conf.version");
        this.confId = confId;
        this.confVersion = confVersionValue;
        return this.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The field order is fixed: user id, tag, os, model, app id, time, sdk version, extra,
        // short time-zone name, locale, two empty fields, conf id, conf version. Nulls become
        // empty strings, so the count of ';' separators never changes.
        builder.append("#INFO;").append(StringUtils.nullToEmpty(this.userId)).append(';').append(StringUtils.nullToEmpty(this.sourceTag)).append(';').append(StringUtils.nullToEmpty(this.osInfo)).append(';').append(StringUtils.nullToEmpty(this.deviceModel)).append(';').append(StringUtils.nullToEmpty(this.appId)).append(';').append(StringUtils.nullToEmpty(this.timestampHex)).append(';').append(StringUtils.nullToEmpty(this.sdkVersion)).append(';').append(StringUtils.nullToEmpty(this.extra)).append(';').append(StringUtils.nullToEmpty(TimeZone.getDefault().getDisplayName(false, 0))).append(';').append(StringUtils.nullToEmpty(Locale.getDefault().toString())).append(';').append(';').append(';').append(StringUtils.nullToEmpty(this.confId)).append(';').append(StringUtils.nullToEmpty(this.confVersion));
        return builder.toString();
    }
}
