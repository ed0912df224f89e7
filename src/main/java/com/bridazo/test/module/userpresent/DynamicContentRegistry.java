package com.bridazo.test.module.userpresent;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the content shown after the user unlocks the phone, registered by the application in
 * the work process.
 */
public class DynamicContentRegistry {
    private static final DynamicContentRegistry INSTANCE = new DynamicContentRegistry();
    public final List<Object> rules = new ArrayList<>();

    public static DynamicContentRegistry getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
