package com.bridazo.test.module.userpresent;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules checked when the user unlocks the phone, registered by the application in the work process.
 */
public class UserPresentRuleManager {
    private static final UserPresentRuleManager INSTANCE = new UserPresentRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static UserPresentRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
