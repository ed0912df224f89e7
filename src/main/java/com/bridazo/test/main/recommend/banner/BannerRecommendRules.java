package com.bridazo.test.main.recommend.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the banner on the main screen, registered by the application in the main process.
 */
public class BannerRecommendRules {
    public final List<Object> rules = new ArrayList<>();

    public void addRule(Object rule) {
        rules.add(rule);
    }

    public static class Holder {
        private static final BannerRecommendRules INSTANCE = new BannerRecommendRules();

        public static BannerRecommendRules getInstance() {
            return INSTANCE;
        }
    }
}
