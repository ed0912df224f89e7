package com.bridazo.test.main.recommend.badge;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the badge on the main screen, registered by the application in the main process.
 */
public class BadgeRecommendRules {
    public final List<Object> rules = new ArrayList<>();

    public void addRule(Object rule) {
        rules.add(rule);
    }

    public static class Holder {
        private static final BadgeRecommendRules INSTANCE = new BadgeRecommendRules();

        public static BadgeRecommendRules getInstance() {
            return INSTANCE;
        }
    }
}
