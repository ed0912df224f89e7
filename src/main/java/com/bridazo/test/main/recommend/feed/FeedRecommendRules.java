package com.bridazo.test.main.recommend.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the feed on the main screen, registered by the application in the main process.
 */
public class FeedRecommendRules {
    public final List<Object> rules = new ArrayList<>();

    public void addRule(Object rule) {
        rules.add(rule);
    }

    public static class Holder {
        private static final FeedRecommendRules INSTANCE = new FeedRecommendRules();

        public static FeedRecommendRules getInstance() {
            return INSTANCE;
        }
    }
}
