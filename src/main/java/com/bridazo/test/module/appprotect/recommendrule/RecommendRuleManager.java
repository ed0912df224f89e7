package com.bridazo.test.module.appprotect.recommendrule;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that the app-lock screen may recommend, registered by the application in the work process.
 */
public class RecommendRuleManager {
    private static final RecommendRuleManager INSTANCE = new RecommendRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static RecommendRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
