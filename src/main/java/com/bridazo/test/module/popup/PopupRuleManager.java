package com.bridazo.test.module.popup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for pop-up content, registered by the application in the work process.
 */
public class PopupRuleManager {
    private static final PopupRuleManager INSTANCE = new PopupRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static PopupRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
