package com.bridazo.test.module.appinstallationmonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules checked when an app is installed, registered by the application in the work process.
 */
public class AppInstallRuleManager {
    private static final AppInstallRuleManager INSTANCE = new AppInstallRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static AppInstallRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
