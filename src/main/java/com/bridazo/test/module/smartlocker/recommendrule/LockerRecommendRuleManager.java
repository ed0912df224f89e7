package com.bridazo.test.module.smartlocker.recommendrule;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that the smart locker may recommend, registered by the application in the main process.
 */
public class LockerRecommendRuleManager {
    private static final LockerRecommendRuleManager INSTANCE = new LockerRecommendRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static LockerRecommendRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
