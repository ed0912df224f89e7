package com.bridazo.test.module.appprotect.recommendrule;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that app protect may recommend, registered by the application in the main process.
 */
public class AppProtectRuleList {
    private static final AppProtectRuleList INSTANCE = new AppProtectRuleList();
    public final List<Object> rules = new ArrayList<>();

    public static AppProtectRuleList getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
