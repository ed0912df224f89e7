package com.bridazo.test.module.wifi.recommend.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for Wi-Fi recommendations, registered by the application in the work process.
 */
public class WifiRecommendManager {
    private static final WifiRecommendManager INSTANCE = new WifiRecommendManager();
    public final List<Object> rules = new ArrayList<>();

    public static WifiRecommendManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
