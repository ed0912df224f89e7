/*
 * Stand-in for the AdCaffe network's tracking record (ad services are not rebuilt): the fields of
 * one event and the click URLs of an ad (the click tracker first, then where the click leads).
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;

import java.util.ArrayList;

public class TrackingEvent {
    public String eventType;
    public String category;
    public String action;
    public String code;
    public String requestId;
    public String gaid;

    public TrackingEvent(Context context) {
    }

    public static String getClickTrackerUrl(Ad ad, Context context, String placementId) {
        return ad.clicktracers.isEmpty() ? "" : ad.clicktracers.get(0);
    }

    public static ArrayList<String> getClickUrls(Ad ad, Context context, String placementId) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(getClickTrackerUrl(ad, context, placementId));
        urls.add(ad.ad.ctaurl);
        return urls;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public TrackingEvent setCategory(String category) {
        this.category = category;
        return this;
    }

    public TrackingEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public TrackingEvent setCode(String code) {
        this.code = code;
        return this;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
