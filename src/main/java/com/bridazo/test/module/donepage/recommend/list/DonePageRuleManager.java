package com.bridazo.test.module.donepage.recommend.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that the done page may recommend, registered by the application in the main process.
 */
public class DonePageRuleManager {
    private static final DonePageRuleManager INSTANCE = new DonePageRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static DonePageRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
