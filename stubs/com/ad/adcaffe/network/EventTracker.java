/*
 * Stand-in for the AdCaffe network's event tracker (ad services are not rebuilt): its pings go to
 * the ad server, which is not rebuilt, so each call sends nothing.
 */
package com.ad.adcaffe.network;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;
import com.ralrilin.privacy.TrackingEvent;

public class EventTracker {
    public EventTracker(Context context) {
    }

    public void trackUrl(String url) {
    }

    public void trackLoad(Ad ad) {
    }

    public void trackImpression(Ad ad, String showRequestId, String placementId) {
    }

    public void trackShowRequest(int adType, int width, int height, String showRequestId, String placementId) {
    }

    public void trackLoss(Ad ad, String reason, String auctionBidder, String requestId, double adjustedPrice, String auctionId) {
    }

    public void trackEvent(TrackingEvent event) {
    }
}
