package com.ralrilin.privacy;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;

import java.util.LinkedList;

/**
 * The AdCaffe ads waiting to be shown, oldest first; a fetch takes the oldest out.
 */
public class AdPool {
    private static AdPool instance;
    private final LinkedList<Ad> interstitialAds = new LinkedList<>();
    private final LinkedList<Ad> nativeAds = new LinkedList<>();

    public static synchronized AdPool getInstance(Context context) {
        if (instance == null) {
            instance = new AdPool();
        }
        return instance;
    }

    public synchronized void addInterstitialAd(Ad ad) {
        interstitialAds.add(ad);
    }

    public synchronized Ad fetchInterstitialAd() {
        return interstitialAds.poll();
    }

    public synchronized Ad fetchNativeAd() {
        return nativeAds.poll();
    }

    public synchronized int getInterstitialPoolSize() {
        return interstitialAds.size();
    }
}
