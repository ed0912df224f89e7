package com.bridazo.test.module.appinstallationmonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules checked when an app is uninstalled, registered by the application in the work process.
 */
public class AppUninstallRuleManager {
    private static final AppUninstallRuleManager INSTANCE = new AppUninstallRuleManager();
    public final Rules rules = new Rules();

    /** A rule that hears each uninstalled app. */
    public interface Rule {
        void onAppUninstalled(String packageName);
    }

    public static AppUninstallRuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The rules that the application registers here, in the order they are added.
     */
    public static class Rules {
        public final List<Object> list = new ArrayList<>();

        public void addRule(Object rule) {
            list.add(rule);
        }
    }
}
