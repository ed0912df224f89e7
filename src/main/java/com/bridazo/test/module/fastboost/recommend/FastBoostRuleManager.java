package com.bridazo.test.module.fastboost.recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that fast boost may recommend, registered by the application in the work process.
 */
public class FastBoostRuleManager {
    private static final FastBoostRuleManager INSTANCE = new FastBoostRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static FastBoostRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
